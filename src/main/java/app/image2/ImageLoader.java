/*
 * Static entry points that start an image capture request: each returns a new ImageRequestBuilder
 * already bound to the given view, whose runtime type then picks the capturer.
 */
package app.image2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ImageLoader {

    private static ImageRequestBuilder createRequest(Object view) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.loadInto(view);
        return builder;
    }

    public static ImageRequestBuilder withView(View view) {
        return createRequest(view);
    }

    public static ImageRequestBuilder withRecyclerView(RecyclerView view) {
        return createRequest(view);
    }

}
