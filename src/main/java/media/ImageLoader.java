package media;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image-loading abstraction. Each load call takes the Context and the target ImageView.
 */
public interface ImageLoader {
    void init(Context context);

    void loadImage(Context context, String url, ImageView imageView);

    void loadGifImage(Context context, String url, ImageView imageView);

    void loadResizedImage(Context context, ImageView imageView, String imageUrl, int width, int height);

    void release(Context context);

    void loadThumbnail(Context context, String imageUrl, ImageView imageView);
}
