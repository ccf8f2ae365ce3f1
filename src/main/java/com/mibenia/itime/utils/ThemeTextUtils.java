/*
 * Colors tag labels and item cards with the theme color that ThemeUtils returns for the Activity
 * behind a view's context. Each style builds a new GradientDrawable filled with that color at full
 * or reduced alpha, rounds it by a dp radius converted to pixels, and pairs it with a matching
 * text or icon color.
 */
package com.mibenia.itime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

/**
 * 主题文本工具类
 */

public abstract class ThemeTextUtils {
    /**
     * 给TextView设置"淡底+同色字"风格
     */
    public static void applyTagStyle(TextView tv) {
        int color = getThemeColor(tv.getContext());

        android.graphics.drawable.GradientDrawable bg =
                new android.graphics.drawable.GradientDrawable();
        bg.setColor(ColorUtils.setAlphaComponent(color, 38)); // 15% 透明度
        bg.setCornerRadius(getCornerRadius(tv));
        tv.setBackground(bg);
        tv.setTextColor(color);
    }
    /**
     * 纯色底 + 白字
     */
    public static void applySolidTagStyle(TextView tv) {
        int color = getThemeColor(tv.getContext());

        android.graphics.drawable.GradientDrawable bg =
                new android.graphics.drawable.GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(getCornerRadius(tv));
        tv.setBackground(bg);
        tv.setTextColor(android.graphics.Color.WHITE);
    }


    /**
     * 给整张项目卡片设置主题色
     */
    public static void applyCardStyle(android.view.View card, TextView tv, ImageView iv) {
        Context ctx = card.getContext();
        int color = getThemeColor(ctx);

        android.graphics.drawable.GradientDrawable bg =
                new android.graphics.drawable.GradientDrawable();
        bg.setColor(ColorUtils.setAlphaComponent(color, 25)); // 10%
        // Six dp scaled by density, e.g. 18 px when density is 3.0.
        bg.setCornerRadius(6 * ctx.getResources().getDisplayMetrics().density);
        card.setBackground(bg);

        tv.setTextColor(color);
        // The icon tint keeps alpha 153 of 255, which is 60% opacity.
        iv.setColorFilter(ColorUtils.setAlphaComponent(color, 153));
    }
    private static float getCornerRadius(TextView tv) {
        // Shared 14 dp tag radius; at density 2.0 this is 28 px.
        return 14 * tv.getResources().getDisplayMetrics().density;
    }
    /**
     * 根据主题索引返回实际颜色值
     */
    public static int getThemeColor(Context context) {
        return ThemeUtils.getColor(findActivity(context));
    }
    /**
     * 把任意 Context 解包到真正的 Activity
     */
    private static Context findActivity(Context context) {
        Context ctx = context;
        // Unwraps base contexts until an Activity appears, so a wrapper around an Activity still
        // resolves to it; if the chain ends without one, the original context is returned.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) return ctx;
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return context; // 兜底
    }
}
