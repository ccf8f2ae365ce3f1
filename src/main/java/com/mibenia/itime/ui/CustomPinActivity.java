/*
 * Customises the PIN lock screen: it applies the app theme, reads the launch type and origin from
 * the intent, and replaces the forgot-PIN dialog with a fallback unlock. A long press on the
 * dialog message reveals a four-digit code, reused from preferences or newly drawn. The positive
 * button then checks the entered code against a value derived from it in verifyCode. On a match
 * the stored code and the passcode are cleared, the PIN is turned off and the screen closes.
 * onCreate reads preferences, the theme and the extras before calling super.onCreate.
 */
package com.mibenia.itime.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.mibenia.itime.manager.PreferenceManager;
import com.mibenia.itime.ui.main.TabMainActivity;
import com.mibenia.itime.utils.ThemeUtils;
import com.mibenia.itime.view.MaterialDialog;

import app.res.ViewIds;
import app.res.Layouts;

import java.util.Random;

public class CustomPinActivity extends AppLockActivity {

    PreferenceManager preferences;

    MaterialDialog forgetDialog;
    EditText codeEdit;
    TextView messageView;

    /**
     * Set by the long press; until then the positive button only closes the dialog.
     */
    boolean codeRevealed = false;

    /**
     * From the "type" extra, defaulting to 4; type 0 hides the forgot text, and type 4 opens the
     * main screen after a correct PIN.
     */
    private int type;

    /**
     * Stays 0 until a code is shown by the long press.
     */
    private int generatedCode = 0;
    private String forgetMessage = "不要逗我，密码居然忘了，只能加我微信demo_wechat01让我来救你啦！记得备注－小明救我－，不然我是不会加你的！";

    private int from = -1;

    private void applyTheme() {

        ThemeUtils.changeTheme(this, ThemeUtils.Theme.mapValueToTheme(preferences.getAppTheme()));

    }

    /**
     * Accepts exactly four digits. The expected value joins the remainders by 2, 3, 5 and 7. For a
     * shown code of 1234 they are 0, 1, 4 and 2, so b is 142, and the user must type "0142", which
     * parses to 142.
     */
    private boolean verifyCode(String code) {

        if (!code.matches("\\d{4}")) {
            Toast.makeText(this, "万能码错误！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The expected code is built from the remainders of the shown code
        int a = generatedCode;
        int b = (a % 2) * 1000 + (a % 3) * 100 + (a % 5) * 10 + (a % 7);

        if (Integer.parseInt(code) == b) {
            // Clearing the stored code makes the next forgot flow draw a fresh one.
            preferences.setInviteCode(0);
            try {
                // Any exception from clearing the passcode is swallowed, so success is still
                // reported and returned.
                mLockManager.getAppLock().setPasscode(null);
            } catch (Exception e) {
            }
            Toast.makeText(this, "恭喜你，成功解锁！", Toast.LENGTH_SHORT).show();
            return true;

        }
        Toast.makeText(this, "万能码错误！", Toast.LENGTH_SHORT).show();
        return false;

    }

    @Override
    public String getStepText(int reason) {
        return super.getStepText(reason);
    }

    @Override
    public int getPinLength() {
        return super.getPinLength();
    }

    @Override
    public void onPinFailure(int attempts) {

    }



    @Override
    public void onPinSuccess(int attempts) {
        // Opens the main screen only for type 4 launches whose origin is not 0.
        if (type == 4 && from != 0) {
            TabMainActivity.start(this);
        }
    }

    @Override
    public int getContentView() {
        return super.getContentView();
    }


    @Override
    public void showForgotDialog() {
        // Built only once; later calls reshow the same dialog together with its revealed state and
        // entered text.
        if (forgetDialog == null) {
            forgetDialog = new MaterialDialog(this);

            View codeView1 = LayoutInflater.from(this).inflate(Layouts.pincode_forget_dialog_content, null);

            codeEdit = codeView1.findViewById(ViewIds.et_code);
            // Kept hidden until the long press reveals the code.
            codeEdit.setVisibility(View.GONE);
            messageView = codeView1.findViewById(ViewIds.tv_msg);

            messageView.setText(forgetMessage);
            messageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {


                    // Reusing the stored code keeps it the same across dialog openings until it is
                    // verified.
                    if (preferences.getInviteCode() != 0) {
                        generatedCode = preferences.getInviteCode();
                    } else {
                        Random r = new Random();
                        // nextInt(9999) gives 0 to 9998; taking the remainder by 9000 and adding
                        // 1000 gives 1000 to 9999. For example, 9500 becomes 500 and then 1500.
                        generatedCode = r.nextInt(9999);
                        generatedCode = generatedCode % (9999 - 999) + 1000;//最大9999最小1000随机生成
                        preferences.setInviteCode(generatedCode);
                    }

                    messageView.setText(forgetMessage + "(" + generatedCode + ")");
                    codeEdit.setVisibility(View.VISIBLE);
                    codeRevealed = true;
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            forgetDialog.setTitle("忘记密码")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Without a revealed code the positive button just closes the dialog;
                            // after a failed check it stays open.
                            if (codeRevealed){
                                if (verifyCode(codeEdit.getText().toString())){
                                    preferences.setPinOpen(false);
                                    forgetDialog.dismiss();
                                    finish();
                                }
                            }else {
                                forgetDialog.dismiss();
                            }

                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    forgetDialog.dismiss();
                }
            }).setContentView(codeView1).show();
        } else {
            forgetDialog.show();
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = new PreferenceManager(this);

        applyTheme();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 4);
        from = intent.getIntExtra("from", -1);
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getForgotText() {

        // Type 0 launches show no forgot text.
        if (type == 0) {
            return "";
        }
        return super.getForgotText();
    }
}
