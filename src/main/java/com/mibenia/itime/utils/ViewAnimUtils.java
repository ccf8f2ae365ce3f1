/*
 * Runs one-shot property animations on a view by driving a ValueAnimator and applying each frame's
 * value in an update listener: a width grow over one second with overshoot, and an alpha fade
 * toward full opacity over 1.8 seconds with linear timing.
 */
package com.mibenia.itime.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

/**
 * 视图动画工具类
 */

public abstract class ViewAnimUtils {
    /**
     * 动态增加宽度
     *
     * @param context
     * @param width
     * @param view
     */
    public static void animateWidth(final Context context, final int width, final View view) {
        // A single argument is taken as the end value, so the animator runs up to the given width
        // in pixels.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(width);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int anim = (int) valueAnimator.getAnimatedValue();
                // Each frame sets fresh LinearLayout.LayoutParams with the animated width and a
                // fixed 65 dp height, so margins or weight set earlier on the view are not kept.
                view.setLayoutParams(new LinearLayout.LayoutParams(anim,
                        DensityUtils.dpToPx(context, 65f)));
            }
        });
        //利用OvershootInterpolator使得进度有个加载越界然后回弹的效果
        valueAnimator.setInterpolator(new OvershootInterpolator(1.5f));
        valueAnimator.start();
    }

    /**
     * 动态改变透明度，动画显示效果
     *
     * @param context
     * @param view
     */
    public static void fadeIn(Context context, final View view) {
        //透明度
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
        valueAnimator.setDuration(1800);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float anim = (float) valueAnimator.getAnimatedValue();
                view.setAlpha(anim);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }
}
