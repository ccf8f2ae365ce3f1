package media;

import android.content.Context;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;

import callback.PlayerStateListener;

/**
 * Player contract generic over view type V. Each implementation drives playback through its own
 * view class.
 */
public interface PlayerOperations<V> {

    void reset(V view);

    void addListener(PlayerStateListener listener);

    void bindMedia(V view, LocalMedia media);

    View createView(Context context);

    void setupListeners(V view);

    void play(V view);

    void pause(V view);

    void release(V view);

    void removeListener(PlayerStateListener listener);

    boolean isPlaying(V view);
}
