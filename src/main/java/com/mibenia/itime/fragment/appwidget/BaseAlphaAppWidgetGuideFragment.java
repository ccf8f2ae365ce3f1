/*
 * Keeps a widget transparency slider, a preview image, a percentage label and the stored alpha in
 * step. Slider progress is transparency, 255 minus the 0–255 alpha. initViews loads the stored
 * alpha into the slider. Each slider change stores the new alpha through applyAlpha, while the
 * widgets are refreshed only by commitAlpha, on pause.
 */
package com.mibenia.itime.fragment.appwidget;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.res.ViewIds;

/**
 * 提取了各个 widget 一模一样的透明度设置逻辑
 */
public abstract class BaseAlphaAppWidgetGuideFragment extends BaseAppWidgetGuideFragment implements SeekBar.OnSeekBarChangeListener {

    private ImageView previewBg;
    private TextView alphaText;
    private SeekBar alphaSlider;

    /**
     * 读取当前 alpha 值给到 seekbar 上显示
     */
    protected abstract int getAlpha();

    /**
     * 修改透明度后，需要手动刷新所有桌面小部件
     */
    protected abstract void commitAlpha();


    protected abstract void applyAlpha(int alpha8);


    /**
     * Skips setup if the layout lacks any of the three views. The listener is detached first so
     * that setProgress below does not fire onProgressChanged and store the value just read back
     * again.
     */
    private void initAlphaViews() {
        if (alphaSlider == null || previewBg == null || alphaText == null) {
            return;
        }
        alphaSlider.setOnSeekBarChangeListener(null);

        alphaSlider.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        alphaSlider.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        int alpha8 = getAlpha();
        // Set before setProgress so that a progress above the default maximum is not clamped.
        // Example: stored alpha 204 gives progress 51 and a label of 51*100/255 = 20%.
        alphaSlider.setMax(255);
        int alphaSliderProgress = 255 - alpha8;
        alphaSlider.setProgress(alphaSliderProgress);
        alphaSlider.setOnSeekBarChangeListener(this);

        previewBg.setImageAlpha(alpha8);
        alphaText.setText("透明度 " + (alphaSliderProgress * 100 / 255) + "%");
    }

    @Override
    protected void initViews() {
        previewBg = findView(ViewIds.iv_preview_bg);
        alphaText = findView(ViewIds.tv_alpha);
        alphaSlider = findView(ViewIds.slider_alpha);
        initAlphaViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        commitAlpha();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every change, not only user drags; progress 255 means alpha 0, fully
        // transparent.
        int alpha8 = 255 - progress;
        applyAlpha(alpha8);
        if (previewBg != null) {
            previewBg.setImageAlpha(alpha8);
        }
        if (alphaText != null) {
            alphaText.setText("透明度 " + (progress * 100 / 255) + "%");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
