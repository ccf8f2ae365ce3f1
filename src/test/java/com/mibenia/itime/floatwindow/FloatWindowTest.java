/*
 * Drives the floating window through Robolectric: start adds an AVCallFloatView to the window
 * manager, and synthetic touches are sent straight to that view. The first test drags the bubble,
 * checks both its layout params and the x and y saved in preferences, and then hides it. The
 * second test shows the study-mode tip from a service and checks that a tap on the bubble starts
 * TimingActivity. Each test grants overlay permission through ShadowSettings before starting the
 * window.
 */
package com.mibenia.itime.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.service.TimingService;
import com.mibenia.itime.ui.time.TimeMainActivity;
import com.mibenia.itime.ui.time.TimingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating timing window: shown over other apps, dragged, its place kept. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * Builds a one-pointer event at the given view-local point with no meta state, and recycles it
     * once it has been dispatched. A down and an up at the same point read as a tap; a move in
     * between makes it a drag.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floatWindowShownAndMoved() {
        Application app = RuntimeEnvironment.getApplication();
        // Without this the overlay permission check fails and no window is added.
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowManager.getInstance().start(app);
        // The shadow keeps every view added to the window manager, which is how the bubble is
        // found.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        View bubble = null;
        for (View view : windows.getViews()) {
            if (view instanceof AVCallFloatView) bubble = view;
        }
        assertTrue(bubble != null);

        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10, 10) to (210, 410) is a move of (200, 400). The params and the stored
        // position both equal that move, so the window starts at the origin in this test.
        touch(bubble, MotionEvent.ACTION_MOVE, 210, 410);
        touch(bubble, MotionEvent.ACTION_UP, 210, 410);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(200, params.x);
        assertEquals(400, params.y);
        PreferenceManager preferences = new PreferenceManager(app);
        assertEquals(200f, preferences.getFloatX(), 0f);
        assertEquals(400f, preferences.getFloatY(), 0f);

        // Hiding removes the window and leaves the window manager with no views.
        FloatWindowManager.getInstance().hideCallView();
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void bubbleOpensTheTimerAfterTheStudyModeTip() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceManager preferences = new PreferenceManager(app);
        preferences.setTimingMethod(0);
        preferences.setTimingInvestId(1);
        // The window is started from a live activity here, not from the application as in the
        // first test.
        FloatWindowManager.getInstance().start(Robolectric.buildActivity(TimeMainActivity.class).setup().get());
        // the timing service's study-mode tip over another app
        TimingService service = Robolectric.buildService(TimingService.class).get();
        // The tip is shown for a named task over another app's package, as the timing service
        // would show it.
        FloatWindowManager.getInstance().showTipView(service, "阅读", "com.example.game");
        View bubble = null;
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof AVCallFloatView) bubble = view;
        }

        // A down and an up without a move form a tap, which opens the timer; the started activity
        // is read from the application's shadow.
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        touch(bubble, MotionEvent.ACTION_UP, 10, 10);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TimingActivity.class.getName(), opened.getComponent().getClassName());
    }
}
