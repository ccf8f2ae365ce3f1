package com.mibenia.itime.view.viewpagertransform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the page transformers: resets what an earlier frame changed, keeps pages further than
 * one page away hidden, and then lets the subclass transform the page (onTransform) at its
 * position, -1 (left) to 1 (right). isPagingEnabled() tells whether the pager's own slide moves
 * the page (true) or the page is held in place (false).
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setTranslationX(isPagingEnabled() ? 0 : -page.getWidth() * position);
        page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
        onTransform(page, position);
    }
}
