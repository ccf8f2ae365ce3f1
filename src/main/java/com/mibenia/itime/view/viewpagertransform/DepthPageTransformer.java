package com.mibenia.itime.view.viewpagertransform;

import android.view.View;

public class DepthPageTransformer extends ABaseTransformer {

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void onTransform(View page, float position) {
        if (position <= 0)
        {
            //Use the default slide transition when moving to the left page
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1)
        {
            //(0,1]
            //Fade the page out.
            //Counteract the default slide transition
            float scaleFactor = 0.75f + (1 - 0.75f) * (1 - Math.abs(position));
            page.setAlpha(1 - position);
            page.setPivotY(0.5f * page.getHeight());
            // Offsets the pager's own slide, so the page stays in place while it fades and
            // shrinks.
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }

}
