/*
 * Adapts MediaPlayerView to PlayerOperations: each interface method forwards to a public helper
 * acting on the view's MediaPlayer. One listener list serves every view this adapter handles and
 * hears when a player is prepared, finishes or fails. attachListeners and loadMedia use the view's
 * player without a null check, so the view must already hold one; play, pause and the playing
 * check skip a missing player.
 */
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.widget.MediaPlayerView;

import java.util.concurrent.CopyOnWriteArrayList;

import com.luck.picture.lib.interfaces.OnPlayerListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectorProviders;

public class MediaPlayerAdapter implements PlayerOperations<MediaPlayerView> {
    /**
     * Each listener is held at most once, since addListener checks contains first.
     */
    private final CopyOnWriteArrayList<OnPlayerListener> listeners = new CopyOnWriteArrayList<>();


    @Override
    public void addListener(OnPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(OnPlayerListener listener) {
        // A null listener clears the whole list instead of removing one entry.
        if (listener != null) {
            listeners.remove(listener);
        } else {
            listeners.clear();
        }
    }

    @Override
    public View createView(Context context) {
        return new MediaPlayerView(context);
    }

    @Override
    public void bindMedia(MediaPlayerView view, LocalMedia media) {
        loadMedia(view, media);
    }

    @Override
    public void setupListeners(MediaPlayerView view) {
        attachListeners(view);
    }

    @Override
    public void play(MediaPlayerView view) {
        startPlayer(view);
    }

    @Override
    public void pause(MediaPlayerView view) {
        pausePlayer(view);
    }

    @Override
    public void reset(MediaPlayerView view) {
        // reset and release both end in view.release(), so here they have the same effect.
        resetPlayer(view);
    }

    @Override
    public void release(MediaPlayerView view) {
        releasePlayer(view);
    }

    @Override
    public boolean isPlaying(MediaPlayerView view) {
        return checkPlaying(view);
    }

    public void releasePlayer(MediaPlayerView view) {
        view.release();
    }

    public boolean checkPlaying(MediaPlayerView view) {
        MediaPlayer player = view.getMediaPlayer();
        return player != null && player.isPlaying();
    }

    public void pausePlayer(MediaPlayerView view) {
        MediaPlayer player = view.getMediaPlayer();
        if (player != null) {
            player.pause();
        }
    }

    public void attachListeners(MediaPlayerView view) {
        MediaPlayer player = view.getMediaPlayer();
        // Playback starts by itself once the player is prepared, before listeners are told it is
        // ready.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                         @Override
                                         public void onPrepared(MediaPlayer mp) {
                                             mp.start();
                                             for (int i = 0; i < listeners.size(); i++) {
                                                 OnPlayerListener callback = listeners.get(i);
                                                 callback.onPlayerReady();
                                             }
                                         }
                                     }
        );
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                           @Override
                                           public void onCompletion(MediaPlayer mp) {
                                               // Reset returns the player to its idle state, so it
                                               // needs a new source before playing again; with
                                               // looping on, completion does not fire and this is
                                               // skipped.
                                               mp.reset();
                                               for (int i = 0; i < listeners.size(); i++) {
                                                   OnPlayerListener callback = listeners.get(i);
                                                   callback.onPlayerEnd();
                                               }
                                               view.clearCanvas();
                                           }
                                       }
        );
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (int i = 0; i < listeners.size(); i++) {
                    OnPlayerListener callback = listeners.get(i);
                    callback.onPlayerError();
                }
                // Returning false makes MediaPlayer also call the completion listener, so
                // listeners get onPlayerError, then onPlayerEnd, and the player is reset.
                return false;
            }
        });
    }

    public void resetPlayer(MediaPlayerView view) {
        view.release();
    }

    public void startPlayer(MediaPlayerView view) {
        MediaPlayer player = view.getMediaPlayer();
        if (player != null) {
            player.start();
        }
    }

    public void loadMedia(MediaPlayerView view, LocalMedia media) {
        String url = media.getAvailablePath();
        MediaPlayer player = view.getMediaPlayer();
        // The surface goes on top only when PictureMimeType.isHasHttp accepts the path.
        view.getSurfaceView().setZOrderOnTop(PictureMimeType.isHasHttp(url));
        // Looping follows the global selector config's isLoopAutoPlay flag as read at bind time.
        player.setLooping(SelectorProviders.getInstance().getSelectorConfig().isLoopAutoPlay);
        view.start(url);
    }
}
