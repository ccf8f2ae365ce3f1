package com.mibenia.itime.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mibenia.itime.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating timing window: shown over other apps, dragged, its place kept. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floatWindowShownAndMoved() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowManager.getInstance().start(app);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        View bubble = null;
        for (View view : windows.getViews()) {
            if (view instanceof AVCallFloatView) bubble = view;
        }
        assertTrue(bubble != null);

        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble, MotionEvent.ACTION_MOVE, 210, 410);
        touch(bubble, MotionEvent.ACTION_UP, 210, 410);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(200, params.x);
        assertEquals(400, params.y);
        PreferenceManager preferences = new PreferenceManager(app);
        assertEquals(200f, preferences.getFloatX(), 0f);
        assertEquals(400f, preferences.getFloatY(), 0f);

        FloatWindowManager.getInstance().hideCallView();
        assertTrue(windows.getViews().isEmpty());
    }
}
