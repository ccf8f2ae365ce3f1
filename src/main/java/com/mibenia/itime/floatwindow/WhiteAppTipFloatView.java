/*
 * A tip window that shows an app's name, its package and a countdown button that forwards taps to
 * the listener. The owner fills it through setName and setTopPackage, and updates the button text
 * through setCountDownText with the remaining count, which the label presents as seconds.
 */
package com.mibenia.itime.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.res.ViewIds;
import app.res.Layouts;

/**
 * 悬浮窗显示内容：包名、app名称，以及跳转到计时的按钮
 */
public class WhiteAppTipFloatView extends FrameLayout {

    private TextView tvGotoTiming;
    private TextView tvName;
    private TextView tvAppPackage;
    private TipFloatClickListener clickListener;

    public WhiteAppTipFloatView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates the tip layout and adds it as the only child. The button click does nothing until
     * setOnFloatClick supplies a listener.
     */
    private void initView() {
        View bodyView = LayoutInflater.from(this.getContext()).inflate(Layouts.white_app_tip_float_window_layout, null);
        tvGotoTiming = bodyView.findViewById(ViewIds.tv_goto_timing);
        tvName = bodyView.findViewById(ViewIds.tv_name);
        tvAppPackage = bodyView.findViewById(ViewIds.tv_app_package);
        tvGotoTiming.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onFloatClick();
                }
            }
        });
        addView(bodyView);
    }

    /**
     * The number is placed, unformatted, in front of a fixed seconds label.
     */
    public void setCountDownText(long timeRemain) {
        tvGotoTiming.setText(timeRemain + "秒后跳转至计时");
    }

    public void setOnFloatClick(TipFloatClickListener floatClickListener) {
        this.clickListener = floatClickListener;
    }

    public interface TipFloatClickListener {
        void onFloatClick();
    }

    public void setTopPackage(String aPackage) {
        if (null != tvAppPackage) {
            tvAppPackage.setText(aPackage);
        }
    }

    public void setName(String name) {
        if (null != tvName) {
            tvName.setText(name);
        }
    }
}
