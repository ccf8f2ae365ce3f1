/*
 * Puts two overlay windows on top of other apps: a draggable bubble that shows the running timing,
 * and a full-screen tip that counts down and then removes itself. start checks the overlay
 * permission, through app ops on Flyme and through Settings.canDrawOverlays elsewhere. It then
 * either adds the bubble or shows a dialog that leads the user to the matching settings screen.
 * The singleton keeps one WindowManager, one layoutParams field and the last context for both
 * windows, and the hidden and tipHidden flags make each add and remove happen at most once per
 * cycle. While the bubble is shown the instance is registered on EventBus for TimingEvent updates,
 * and the tip's timer lives in a CompositeDisposable that hideTipView disposes.
 */
package com.mibenia.itime.floatwindow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.event.TimingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.utils.TimingHelper;

import app.system.AppOpsHelper;
import app.system.RomUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class FloatWindowManager {
    /**
     * volatile makes sure a thread that skips the synchronized block never sees a partly built
     * instance.
     */
    private static volatile FloatWindowManager instance = null;
    private Dialog dialog;
    private boolean hidden = true;  // 是否已经被影藏
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private AVCallFloatView callView = null;

    private Context context;
    private PreferenceManager preferenceManager;

    private WhiteAppTipFloatView tipView;
    private boolean tipHidden = true;  // 是否已经被影藏

    private CompositeDisposable disposables;


    /**
     * Double-checked locking: only the first caller pays for the lock, and the inner check stops
     * two racing threads from both constructing.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * showCallView reads preferenceManager, so it must be created first. When permission is
     * missing this only prompts and shows nothing, so the caller has to call start again once the
     * user has granted it.
     */
    public void start(Context context) {
        this.context = context;
        preferenceManager = new PreferenceManager(context);
        if (hasOverlayPermission(context)) {
            showCallView(context);
        } else {
            ensurePermission(context);
        }
    }

    public void ensurePermission(Context context) {
        requestOverlayPermission(context);
    }

    /**
     * Flyme goes to its security center, and other systems go to the overlay settings page; both
     * paths first ask the user through the same dialog.
     */
    private void requestOverlayPermission(final Context context) {
        if (RomUtils.isFlyme()) {
            grantOverlayPermission(context);
            return;
        }
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    try {
                        FloatWindowManager.openOverlaySettings(context);
                    } catch (Exception e) {
                        String stackTraceString = Log.getStackTraceString(e);
                        Log.e("FloatWindowManager", "Cannot open overlay settings: " + stackTraceString);
                    }
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity. The
     * package: URI opens this app's own entry rather than the list of all apps.
     */
    public static void openOverlaySettings(Context context) throws IllegalAccessException, NoSuchFieldException {
        // The action constant is looked up by reflection. If it is absent this throws
        // NoSuchFieldException, which the caller catches and logs.
        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
        Intent intent = new Intent(field.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public boolean hasOverlayPermission(Context context) {
        return isOverlayAllowed(context);
    }

    /**
     * If the reflective lookup or call throws, result keeps its initial true, so this then reports
     * the permission as granted. Boolean.TRUE.equals also turns a null return into false.
     */
    private boolean isOverlayAllowed(Context context) {
        if (RomUtils.isFlyme()) {
            return canDrawOverlayCompat(context);
        }
        Boolean result = true;
        try {
            Method method = Settings.class.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class});
            result = (Boolean) method.invoke(null, context);
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
        }
        return Boolean.TRUE.equals(result);
    }

    private boolean canDrawOverlayCompat(Context context) {
        return AppOpsHelper.canDrawOverlays(context);
    }

    private void grantOverlayPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    AppOpsHelper.showSecurityCenter(context);
                }
            }
        });
    }

    private interface PermissionCallback {
        void onResult(boolean hasPermission);
    }

    private void showPermissionDialog(Context context, PermissionCallback callback) {
        showAlertDialog(context, "您的手机没有授予悬浮窗权限，请开启后再试", callback);
    }

    /**
     * Any dialog still on screen is dismissed first, so only one prompt shows at a time.
     * Cancelling with back or an outside tap calls neither button, so the callback is not run at
     * all.
     */
    private void showAlertDialog(final Context context, String message, final PermissionCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("现在去开启",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(true);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("暂不开启",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onResult(false);
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Rounds half up: with density 2.75, 50dp gives 50*2.75+0.5 = 138.0, which becomes 138px.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void showCallView(Context context) {
        // The guard keeps EventBus from seeing a second register call, which it rejects for a
        // subscriber that is already registered, and keeps the view from being added twice.
        if (!hidden) {
            return;
        }
        EventBus.getDefault().register(this);
        hidden = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        int width = screenSize.x;
        int height = screenSize.y;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // NOT_FOCUSABLE leaves keys and back with the app underneath, and NOT_TOUCH_MODAL lets
        // touches outside the bubble reach that app.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // -1 means no saved position. Otherwise the default is used: on a 1080x1920 screen at
        // density 3, x = 1080 - 150 = 930 and y = 960, which puts the bubble near the right edge
        // at mid-height.
        if (preferenceManager != null && preferenceManager.getFloatX() != -1 && preferenceManager.getFloatY() != -1) {
            layoutParams.x = (int) preferenceManager.getFloatX();
            layoutParams.y = (int) preferenceManager.getFloatY();
        } else {
            layoutParams.x = width - dpToPx(context, 50f);
            layoutParams.y = height / 2;
        }
        callView = new AVCallFloatView(context);
        callView.setParams(layoutParams);
        callView.setIsShowing(true);
        callView.setOnFloatClick(new AVCallFloatView.OnFloatListener() {
            @Override
            public void onFloatClick() {
                try {
                    // A tap opens the timing screen while timing runs; otherwise it removes the
                    // bubble.
                    if (TimingHelper.isTimingRunning()) {
                        TimingHelper.openTiming(FloatWindowManager.this.context);
                    } else {
                        hideCallView();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFloatMoved(int floatX, int floatY) {
                // Saving every move lets the next showCallView put the bubble back where the user
                // left it.
                preferenceManager.setFloatX(floatX);
                preferenceManager.setFloatY(floatY);
            }
        });
        windowManager.addView(callView, layoutParams);
    }

    public void hideCallView() {
        if (hidden) {
            return;
        }
        // Unregistering here pairs with the register in showCallView, so timing events only arrive
        // while the bubble is on screen.
        EventBus.getDefault().unregister(this);
        hidden = true;
        callView.setIsShowing(false);
        if (windowManager != null && callView != null) {
            windowManager.removeViewImmediate(callView);
        }
    }

    /**
     * MAIN delivery lets the bubble's view be changed directly from here, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimingEvent(TimingEvent timingEvent) {
        if (callView != null) {
            callView.updateTiming(timingEvent.time, timingEvent.name);
        }
    }

    public void showTipView(Context context, String name, String appPackageName) {
        // The context is stored before the guard, so a repeated call still replaces it even though
        // no second tip is added.
        this.context = context;
        if (!tipHidden) {
            return;
        }
        // A fresh container is needed on each show because hideTipView disposed the previous one,
        // and a disposed CompositeDisposable at once disposes anything added to it later.
        disposables = new CompositeDisposable();

        tipHidden = false;
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        // MATCH_PARENT makes the tip cover the whole screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        tipView = new WhiteAppTipFloatView(context);
        tipView.setOnFloatClick(new WhiteAppTipFloatView.TipFloatClickListener() {
            @Override
            public void onFloatClick() {
                hideTipView();
            }
        });
        tipView.setName(name);
        tipView.setTopPackage(appPackageName);
        windowManager.addView(tipView, layoutParams);
        // The countdown starts only after the view is added, so the first tick already has a view
        // to write to.
        startCountdown();
    }

    // Counts down five seconds on the tip view, then hides it
    public void startCountdown() {
        // Ticks are emitted on the io scheduler but handled on the main thread, as view changes
        // require.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    public void tick(long index) {
                        // index 0 shows 5 and index 5 shows 0; index 6 gives -1 and hides the tip,
                        // about six seconds after the start.
                        long secondsLeft = 5 - index;
                        if (secondsLeft >= 0) {
                            if (tipView != null && !tipHidden) {
                                tipView.setCountDownText(secondsLeft);
                            }
                        } else {
                            if (tipView != null && !tipHidden) {
                                hideTipView();
                            }
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Putting the subscription into disposables is what lets hideTipView stop
                        // the timer, whether the tip closes by tap or by timeout.
                        if(disposables != null){
                            disposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tick(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void hideTipView() {
        if (tipHidden) {
            return;
        }
        // The timer is stopped before the view is removed, so no later tick tries to update it.
        if(disposables != null && !disposables.isDisposed()){
            disposables.dispose();
        }
        tipHidden = true;
        // removeViewImmediate takes the view off at once instead of on a later frame.
        if (windowManager != null && tipView != null) {
            windowManager.removeViewImmediate(tipView);
        }
    }
}
