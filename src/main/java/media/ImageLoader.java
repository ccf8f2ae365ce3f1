/*
 * Image-loading contract that extends the picture library's ImageEngine with loaders for single
 * images, album covers, grid cells and sized images, plus pausing and resuming requests per
 * context.
 */
package media;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader extends com.luck.picture.lib.engine.ImageEngine {
    void resumeRequests(Context context);

    void loadImage(Context context, String url, ImageView imageView);

    void loadAlbumCover(Context context, String url, ImageView imageView);

    void loadImage(Context context, ImageView imageView, String imageUrl, int width, int height);

    void pauseRequests(Context context);

    void loadGridImage(Context context, String imageUrl, ImageView imageView);
}
