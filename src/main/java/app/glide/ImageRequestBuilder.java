/*
 * Configures Glide transition options with a cross-fade: the default path builds one from a fresh
 * CrossFadeFactory.Builder, and each method returns this builder for chaining.
 */
package app.glide;

import app.transition.CrossFadeFactory;

import com.bumptech.glide.TransitionOptions;

public final class ImageRequestBuilder extends TransitionOptions {
    public ImageRequestBuilder applyDefaultOptions() {
        //添加淡入淡出的过渡动画效果
        return applyOptions(new CrossFadeFactory.Builder());
    }

    public ImageRequestBuilder applyOptions(CrossFadeFactory.Builder factory) {
        return applyRequestOptions(factory.build());
    }

    public ImageRequestBuilder applyRequestOptions(CrossFadeFactory requestOptions) {
        return (ImageRequestBuilder) transition(requestOptions);
    }
}
