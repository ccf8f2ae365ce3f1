/*
 * Exercises the app PIN through activities built by Robolectric. Switching the PIN on in the lock
 * settings starts the PIN screen for a result with type 0. Two identical entries finish it with
 * RESULT_OK, and handing that result back by hand enables the PIN in preferences. The welcome
 * screen then asks for the PIN: a wrong code leaves that screen open and the set code finishes it,
 * and switching off is expected to stop the set code from working. A second test opens the
 * forgot-code dialog and checks that a code built from the stored invite code is the one that
 * unlocks. Key presses are simulated by finding buttons by their text.
 */
package com.mibenia.itime.ui.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mibenia.itime.StartTest;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.CustomPinActivity;
import com.mibenia.itime.ui.WelcomeActivity;
import com.mibenia.itime.ui.setting.LockSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.res.ViewIds;

/** The app's PIN: set from the lock settings, asked for, a wrong PIN refused, turned off. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /** Taps the PIN pad's keys. */
    private static void type(CustomPinActivity pin, String code) {
        // Each character is looked up again from the decor view, so every digit needs a Button
        // whose text is exactly that character; a missing key gives null, and performClick then
        // throws NullPointerException.
        for (char c : code.toCharArray()) {
            key(pin.getWindow().getDecorView(), String.valueOf(c)).performClick();
        }
    }

    /**
     * Depth-first search in child order. It returns the first Button whose text equals the given
     * string, or null when no view in the tree matches.
     */
    private static View key(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void setAskAndTurnOffPin() {
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        SwitchMaterial pinSwitch = settings.findViewById(ViewIds.tgBtn_switch_pin_code);
        pinSwitch.setChecked(true);
        // Checking the switch is expected to start the PIN screen for a result; its type extra
        // must be 0, with -1 read back when the extra is absent.
        Intent setPin = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(0, setPin.getIntExtra("type", -1));

        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, setPin).setup().get();
        type(pin, "1234");
        // The second entry of the same code confirms the first.
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // Robolectric does not pass results between activities, so the result is handed to the
        // settings activity here, before the preference is read.
        shadowOf(settings).receiveResult(setPin, Activity.RESULT_OK, null);
        assertTrue(new PreferenceManager(settings).isPinEnabled());

        // asked at start: a wrong PIN is refused, the right one lets in
        PreferenceManager preferences = new PreferenceManager(settings);
        StartTest.returningUser(preferences);
        // Empties the started-activity queue Robolectric records, so the next read returns what
        // the welcome screen starts and no leftover intent from the settings steps.
        shadowOf(settings.getApplication()).clearNextStartedActivities();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Lets posted work run so the welcome screen's start of the PIN screen is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(welcome).getNextStartedActivity();
        assertEquals(CustomPinActivity.class.getName(), ask.getComponent().getClassName());
        CustomPinActivity unlock = Robolectric.buildActivity(CustomPinActivity.class, ask).setup().get();
        type(unlock, "9999");
        assertFalse(unlock.isFinishing());
        type(unlock, "1234");
        assertTrue(unlock.isFinishing());

        // turned off from the settings: the PIN is gone
        pinSwitch.setChecked(false);
        assertFalse(new PreferenceManager(settings).isPinEnabled());
        // Reuses the same asking intent after the switch is off; the same four digits must now
        // leave the screen open.
        CustomPinActivity again = Robolectric.buildActivity(CustomPinActivity.class, ask).setup().get();
        type(again, "1234");
        assertFalse(again.isFinishing());
    }

    @Test
    public void forgotCodeWithLettersIsRefusedAndTheRightCodeUnlocks() {
        // Builds the PIN screen directly with type 4 and from 0, the extras this test uses for the
        // forgot-code path.
        Intent ask = new Intent().putExtra("type", 4).putExtra("from", 0);
        CustomPinActivity pin = Robolectric.buildActivity(CustomPinActivity.class, ask).setup().get();
        pin.showForgotDialog();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(ViewIds.tv_msg).performLongClick();
        EditText code = dialog.findViewById(ViewIds.et_code);
        code.setText("abcd");
        // The dialog's confirm button is found by its label; a code made of letters must leave the
        // screen open.
        key(dialog, "确定").performClick();
        assertFalse(pin.isFinishing());

        int a = new PreferenceManager(pin).getInviteCode();
        // Each digit is the invite code modulo 2, 3, 5 and 7, so each is a single digit and the
        // code always has four. For example, invite 100 gives 0, 1, 0, 2, which is "0102".
        code.setText(String.format("%d%d%d%d", a % 2, a % 3, a % 5, a % 7));
        key(dialog, "确定").performClick();
        assertTrue(pin.isFinishing());
    }
}
