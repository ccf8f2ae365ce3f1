// Stand-in for Lollipin's AppLockActivity (library not served here): a PIN pad screen. The intent
// extra "type" picks the job: 0 sets a new PIN (entered twice), 1 turns it off after the right PIN,
// 4 (and any other) unlocks with the right PIN. The PIN is kept as a SHA-256 hash in the
// "app_lock" preferences; success sets RESULT_OK and finishes.
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class AppLockActivity extends AppCompatActivity {
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int UNLOCK_PIN = 4;

    /** The stored PIN. */
    public static class AppLock {
        private final SharedPreferences store;

        public AppLock(Context context) {
            store = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        }

        /** Sets the PIN; null removes it. */
        public boolean setPasscode(String passcode) {
            if (passcode == null) return store.edit().remove("passcode").commit();
            return store.edit().putString("passcode", hash(passcode)).commit();
        }

        public boolean checkPasscode(String passcode) {
            String stored = store.getString("passcode", null);
            return stored != null && stored.equals(hash(passcode));
        }

        private static String hash(String text) {
            try {
                StringBuilder out = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                    out.append(String.format("%02x", b));
                }
                return out.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class LockManager {
        private final AppLock appLock;

        LockManager(Context context) {
            appLock = new AppLock(context);
        }

        public AppLock getAppLock() { return appLock; }
    }

    protected LockManager mLockManager;
    protected int mType = UNLOCK_PIN;
    protected int mAttempts = 1;
    protected String mPinCode = "";
    private String firstEntry;
    private TextView stepView;
    private TextView codeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity builds its own LockManager here, whereas the library shares one instance
        // through LockManager.getInstance().
        mLockManager = new LockManager(this);
        // Only types 0 and 1 get their own flow here; 2 and 3, which the library uses for changing
        // and confirming the PIN, fall through to unlocking like any other value.
        mType = getIntent().getIntExtra("type", UNLOCK_PIN);
        // A non-zero layout is only set as the content view, with no keys or text views wired to
        // it, so presses reach onKeyboardButtonPressed only if a subclass calls it; the library
        // instead finds its PIN views in that layout.
        if (getContentView() != 0) {
            setContentView(getContentView());
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        stepView = new TextView(this);
        stepView.setText(getStepText(mType));
        codeView = new TextView(this);
        codeView.setTextSize(28);
        root.addView(stepView);
        root.addView(codeView);
        GridLayout keys = new GridLayout(this);
        keys.setColumnCount(3);
        for (KeyboardButtonEnum key : KeyboardButtonEnum.values()) {
            Button button = new Button(this);
            button.setText(key == KeyboardButtonEnum.BUTTON_CLEAR ? "⌫" : String.valueOf(key.getButtonValue()));
            button.setOnClickListener(v -> onKeyboardButtonPressed(key));
            keys.addView(button);
        }
        root.addView(keys);
        String forgot = getForgotText();
        if (forgot != null && !forgot.isEmpty()) {
            TextView forgotView = new TextView(this);
            forgotView.setText(forgot);
            forgotView.setOnClickListener(v -> showForgotDialog());
            root.addView(forgotView);
        }
        setContentView(root);
    }

    public int getContentView() { return 0; }

    public int getPinLength() { return 4; }

    public String getStepText(int reason) {
        if (reason == ENABLE_PINLOCK) return firstEntry == null ? "请设置密码" : "请再次输入密码";
        return "请输入密码";
    }

    public String getForgotText() { return "忘记密码？"; }

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    protected void onKeyboardButtonPressed(KeyboardButtonEnum key) {
        if (key == KeyboardButtonEnum.BUTTON_CLEAR) {
            if (!mPinCode.isEmpty()) mPinCode = mPinCode.substring(0, mPinCode.length() - 1);
        } else if (mPinCode.length() < getPinLength()) {
            mPinCode += key.getButtonValue();
        }
        if (codeView != null) codeView.setText(new String(new char[mPinCode.length()]).replace('\0', '●'));
        if (mPinCode.length() == getPinLength()) onPinCodeInputed();
    }

    private void onPinCodeInputed() {
        String code = mPinCode;
        mPinCode = "";
        if (codeView != null) codeView.setText("");
        if (mType == ENABLE_PINLOCK) {
            if (firstEntry == null) {
                firstEntry = code;
            } else if (firstEntry.equals(code)) {
                mLockManager.getAppLock().setPasscode(code);
                succeed();
                return;
            } else {
                firstEntry = null;
                onPinFailure(mAttempts++);
            }
        } else if (mLockManager.getAppLock().checkPasscode(code)) {
            if (mType == DISABLE_PINLOCK) mLockManager.getAppLock().setPasscode(null);
            succeed();
            return;
        } else {
            onPinFailure(mAttempts++);
        }
        if (stepView != null) stepView.setText(getStepText(mType));
    }

    private void succeed() {
        setResult(Activity.RESULT_OK);
        onPinSuccess(mAttempts);
        finish();
    }

    /** The lock screen can't be left by Back: the app goes to the background instead. */
    @Override
    public void onBackPressed() {
        if (mType == UNLOCK_PIN) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
