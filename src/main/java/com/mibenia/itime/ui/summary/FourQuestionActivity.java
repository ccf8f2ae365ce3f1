/*
 * Edits one stored block of text. It loads the current value from preferences into an EditText,
 * brings up the keyboard after a short delay, and on save writes the trimmed text back and closes.
 * onCreate binds the editor before listeners and data are set up, because initData inserts into
 * contentEdit.
 */
package com.mibenia.itime.ui.summary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.utils.KeyboardUtils;
import com.mibenia.itime.utils.MainThreadExecutor;

import com.mibenia.itime.utils.ToastUtils;

public class FourQuestionActivity extends BaseActivity {
    private String text = "";
    private String defaultContent;
    private EditText contentEdit;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FourQuestionActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Inserts the stored content at position 0 of the editor; this relies on initEditor having
     * already assigned contentEdit.
     */
    protected void initData() {
        defaultContent = preferences.getDefaultContent();
        contentEdit.getText().insert(0, defaultContent);
        setTitle("自定义四个问题");
    }

    protected void initListeners() {
        findViewById(ViewIds.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means whitespace-only input counts as empty, so it is rejected with a
                // toast and the screen stays open.
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The trimmed text is saved rather than the raw editor text, so leading and
                    // trailing whitespace is dropped before finish closes the screen.
                    preferences.saveContent(content);
                    finish();
                } else {
                    ToastUtils.show(activity, "内容不能为空");
                    return;
                }
            }
        });
    }

    protected void initEditor() {
        contentEdit = (EditText) findViewById(ViewIds.auto);
        // Focus and the keyboard are requested 300 ms after creation rather than synchronously in
        // onCreate.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(contentEdit);
                contentEdit.requestFocus();
            }

        }, 300);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_four_question);

        // initEditor must come first: initListeners and initData both use contentEdit.
        initEditor();
        initListeners();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up/home button closes with finishWithTransition without saving any edits.
        if (id == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
