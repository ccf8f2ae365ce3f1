package com.mibenia.itime.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class ScreenUtils2 {
  public static Display getDefaultDisplay2(Context context) {
    return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
  }

  public static int getScreenWidth(Context context) {
    // A null context yields 0 rather than an exception, so callers must read 0 as "unknown size".
    if (context == null) {
      return 0;
    }

    DisplayMetrics displayMetrics = new DisplayMetrics();
    Display defaultDisplay = getDefaultDisplay2(context);
    // Values are in pixels for the display's current orientation.
    defaultDisplay.getMetrics(displayMetrics);
    return displayMetrics.widthPixels;
  }

  public static int getScreenHeight(Context context) {
    if (context == null) {
      return 0;
    }

    DisplayMetrics displayMetrics = new DisplayMetrics();
    Display defaultDisplay = getDefaultDisplay2(context);
    defaultDisplay.getMetrics(displayMetrics);
    return displayMetrics.heightPixels;
  }
}
