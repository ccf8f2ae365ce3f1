/*
 * Player contract generic over the view type V: a view is created, wired with setupListeners,
 * given media with bindMedia, then played, paused, queried, reset or released; listeners register
 * without a view.
 */
package media;

import android.content.Context;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.interfaces.OnPlayerListener;

public interface PlayerOperations<V> {

    void reset(V view);

    void addListener(OnPlayerListener listener);

    void bindMedia(V view, LocalMedia media);

    View createView(Context context);

    void setupListeners(V view);

    void play(V view);

    void pause(V view);

    void release(V view);

    void removeListener(OnPlayerListener listener);

    boolean isPlaying(V view);
}
