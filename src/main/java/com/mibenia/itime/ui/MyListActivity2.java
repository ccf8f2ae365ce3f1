/*
 * Draws today's recorded time as colored segments on a circular view. showTimeline reads today's
 * date and asks RecordDbManager for that day's timeline records. Each record whose type can still
 * be found becomes a TimeSegment holding start minute, end minute and type color. The full list is
 * handed to the CircularTimeView in one call. onCreate sets the layout before showTimeline, which
 * looks up that view; initEvents and initData are empty.
 */
package com.mibenia.itime.ui;

import android.os.Bundle;
import android.view.MenuItem;

import app.res.Layouts;
import app.res.ViewIds;

import com.mibenia.itime.BaseActivity;
import com.mibenia.itime.db.manager.RecordDbManager;
import com.mibenia.itime.db.manager.RecordTypeDbManager;
import com.mibenia.itime.db.table.Record;
import com.mibenia.itime.db.table.RecordType;
import com.mibenia.itime.utils.TimeFormatter;
import com.mibenia.itime.view.CircularTimeView;
import com.mibenia.itime.view.TimeSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MyListActivity2 extends BaseActivity {
    protected void initData() {
    }

    protected void initEvents() {
    }

    protected void showTimeline() {
        setTitle("ChatGpt作品");
        // Found in the layout that onCreate sets just before calling this method.
        CircularTimeView circularTimeView = (CircularTimeView) findViewById(ViewIds.circularTimeView);
        Calendar calendar = Calendar.getInstance();
        // MONTH is zero-based. The +1 gives months 1 to 12.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // All three values come from the same Calendar instance, so they describe one moment.
        List<Record> timeLineRecord = RecordDbManager.getInstance().getTimeLineRecord(year, month, day);
        List<TimeSegment> segments = new ArrayList<>();
        Iterator<Record> iterator = timeLineRecord.iterator();
        while (iterator.hasNext()) {
            Record record = iterator.next();
            // One type lookup per record; the type supplies the segment color.
            RecordType recordType = RecordTypeDbManager.getInstance().findRecordTypeById(record.getTypeId());
            // A record whose type lookup returns null is skipped and leaves no segment on the
            // dial.
            if (recordType == null) {
                continue;
            }
            // Each record with a known type becomes one segment, from its start to its end in minutes as
            // parseMinutes reads them, colored by its record type.
            segments.add(new TimeSegment(TimeFormatter.parseMinutes(record.getStartTime()), TimeFormatter.parseMinutes(record.getEndTime()), recordType.getTypeColor()));
        }
        // Segments are passed once, after every record is converted; a day with no usable records
        // passes an empty list.
        circularTimeView.setTimeSegments(segments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_myapp2);
        showTimeline();
        initEvents();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button finishes with the transition from BaseActivity; other items go to
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
