/*
 * Builds the record dialog from launch's extras only on first creation and shows it at once. After
 * recreation it instead takes the dialog the fragment manager brought back under the same tag. In
 * both cases the dismiss callback is set again on each creation, so it finishes the current
 * activity.
 */
package com.mibenia.itime.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.fragment.dialog.TimeRecordDialogFragment;

/**
 * Adds (mode 1) or edits (mode 0) a record of a day on its own screen: the record form of
 * TimeRecordDialogFragment, with the same checks, opened over this screen, which closes with it.
 */
public class AddOrEditRecordActivity extends BaseActivity {

    public static void launch(Context context, int mode, int year, int month, int day, Record record) {
        Intent intent = new Intent(context, AddOrEditRecordActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        intent.putExtra("record", record);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back to mode 1, zero for the date parts and a null record.
        TimeRecordDialogFragment dialog = savedInstanceState == null
                ? TimeRecordDialogFragment.newInstanceForRecord(intent.getIntExtra("mode", 1), intent.getIntExtra("year", 0),
                intent.getIntExtra("month", 0), intent.getIntExtra("day", 0), (Record) intent.getSerializableExtra("record"))
                : (TimeRecordDialogFragment) getSupportFragmentManager().findFragmentByTag("TimeRecordDialogFragment");
        if (savedInstanceState == null) {
            // showNow adds the dialog at once, so it exists before the dismiss callback is
            // attached below.
            dialog.showNow(getSupportFragmentManager(), "TimeRecordDialogFragment");
        }
        // A restore that finds no dialog under the tag leaves it null, and then no callback is
        // set.
        if (dialog != null) {
            dialog.setDismissCallback(this::finish);
        }
    }
}
