/*
 * Helpers shared by the records tests for setting up the database, writing rows, and driving
 * dialogs and lists. freshDatabase must run first in each test, because the other helpers write
 * through manager singletons that it resets. type, subType and record set their own ids, so tests
 * can refer to rows by fixed numbers. The UI helpers drain the main looper after each action, so
 * posted work and dialogs are in place before the next step.
 */
package com.mibenia.itime.records;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mibenia.itime.db.dbhelper.DBManager;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordSubTypeDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.manager.TimeTypeDbManager;
import com.mibenia.itime.db.manager.TodoTargetDbManager;
import com.mibenia.itime.db.manager.TypeTimerDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordSubType;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.AppContext;
import com.mibenia.itime.utils.TimeFormatter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the record tests: a fresh database per test, and the confirm button of the dialog on screen. */
final class RecordsTestSupport {
    private RecordsTestSupport() {
    }

    /**
     * What BaseApplication.onCreate does for the data layer (the app context, the database); the
     * managers keep the session they were built with, so they are dropped first.
     */
    static void freshDatabase() throws Exception {
        // The app context is attached before the database is opened, as BaseApplication.onCreate
        // does.
        AppContext.attach(RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[]{RecordDbManager.class, RecordTypeDbManager.class, RecordSubTypeDbManager.class,
                TimeTypeDbManager.class, TodoTargetDbManager.class, TypeTimerDbManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Any static field whose type is the class itself is taken as that class's
                // singleton and cleared, whatever its name.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The database is opened after the singletons are cleared, so the first getInstance of
        // each manager builds that manager on this database.
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    static RecordType type(long id, String name, int order) {
        RecordType type = new RecordType();
        // The id comes from the caller, and insert stores the row as given; the colour is always
        // red and the status "0".
        type.setTypeId(id);
        type.setTypeName(name);
        type.setTypeColor(Color.RED);
        type.setOrderId(order);
        type.setStatus("0");
        RecordTypeDbManager.getInstance().insert(type);
        return type;
    }

    static RecordSubType subType(long id, long typeId, String title, int order) {
        RecordSubType sub = new RecordSubType();
        sub.setId(id);
        sub.setTypeId(typeId);
        sub.setTitle(title);
        // A sub type's colour is stored as a string, unlike the int colour of a type.
        sub.setColor("#FF00FF00");
        sub.setOrderNum(order);
        RecordSubTypeDbManager.getInstance().insert(sub);
        return sub;
    }

    /** A record of the given day from start to end ("HH:mm"); the minutes follow from the times. */
    static Record record(long id, long typeId, long subTypeId, int year, int month, int day, String start, String end, String comment) {
        Record record = new Record();
        record.setTypeId(typeId);
        record.setSubTypeId(String.valueOf(subTypeId));
        record.setYear(year);
        record.setMonth(month);
        record.setDay(day);
        record.setStartTime(start);
        record.setEndTime(end);
        record.setComment(comment);
        // The minutes are worked out here from the "HH:mm" times and stored with the record; for
        // example, "08:00" to "09:00" gives the 60 minutes the tests count.
        record.setIntervalMinites(TimeFormatter.getMinutesBetween(start, end));
        record.setRecordId(id);
        RecordDbManager.getInstance().insert(record);
        return record;
    }

    /** Lays the whole list out and clicks the view with the given id in the row at position. */
    static void clickInRow(RecyclerView list, int position, int viewId) {
        // An exact size of 1000 by 20000 leaves room for every row, so layout creates a view
        // holder for each position. Without it, findViewHolderForAdapterPosition returns null for
        // rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        // Runs what the click posted to the main thread, such as showing a dialog, before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MaterialDialog latestDialog() {
        // The looper is drained first so that a dialog shown through posted work already exists;
        // the cast requires the latest dialog to be a MaterialDialog.
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm() {
        // Clicks the positive action of the dialog on screen, and the idle that follows lets its
        // handlers run.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
