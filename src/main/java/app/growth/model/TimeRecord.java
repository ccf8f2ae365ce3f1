/*
 * Immutable settings record for a timed alarm and its display, created only through the nested
 * builder because the constructor is private. The builder starts every field at a default, each
 * setter overwrites one field and returns the builder for chaining, and build copies all seventeen
 * values into a new record. Only getters are exposed, so a record does not change after build; a
 * different value needs another builder. For example, new
 * TimeRecordBuilder().setAlarmId(3).setDuration(60).build() yields alarm id 3 and duration 60,
 * with every other field at its default.
 */
package app.growth.model;

import android.text.TextUtils;

import java.util.Calendar;

public class TimeRecord {

    private int alarmId;
    private int alarmType;
    private long remindTime;
    private long endTime;
    private String ringtoneUri;
    private boolean vibrate;
    private long startTime;
    private long duration;
    private int textSize;
    private int spacing;
    private int iconSize;
    private int columns;
    private long lastSync;
    private long nextSync;
    private String note;
    private int priority;
    private int limit;

    public long getDuration() {
        return duration;
    }

    public String getNote() {
        return note;
    }

    public String getRingtoneUri() {
        return ringtoneUri;
    }

    public int getLimit() {
        return limit;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public int getPriority() {
        return priority;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public long getLastSync() {
        return lastSync;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public long getNextSync() {
        return nextSync;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getColumns() {
        return columns;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    /**
     * Copies every builder field by value; since all fields are primitives or strings, later
     * changes to the builder do not reach this record.
     */
    private TimeRecord(TimeRecordBuilder builder) {
        this.alarmId = builder.alarmId;
        this.alarmType = builder.alarmType;
        this.remindTime = builder.remindTime;
        this.endTime = builder.endTime;
        this.ringtoneUri = builder.ringtoneUri;
        this.vibrate = builder.vibrate;

        this.startTime = builder.startTime;
        this.duration = builder.duration;

        this.textSize = builder.textSize;
        this.spacing = builder.spacing;
        this.iconSize = builder.iconSize;
        this.columns = builder.columns;
        this.lastSync = builder.lastSync;
        this.nextSync = builder.nextSync;
        this.note = builder.note;
        this.priority = builder.priority;
        this.limit = builder.limit;
    }

    /**
     * Mutable collector for a TimeRecord; one instance can be filled, built, changed and built
     * again.
     */
    public static class TimeRecordBuilder {

        /**
         * -1 stays in alarmId, remindTime, endTime, lastSync and nextSync whenever their setters
         * are not called.
         */
        private int alarmId = -1;
        private int alarmType = 0;
        private long remindTime = -1;
        private long endTime = -1;
        private String ringtoneUri = "";
        private boolean vibrate = false;
        /**
         * Evaluated when the builder is constructed, not at build(), so a builder made at 10:00
         * and built at 10:05 still gives a 10:00 start unless setStartTime is called.
         */
        private long startTime = Calendar.getInstance().getTimeInMillis();
        /**
         * No setter checks its argument, so zero or negative values for these numeric defaults are
         * stored as given.
         */
        private long duration = 30;
        private int textSize = 25;
        private int spacing = 5;
        private int iconSize = 10;
        private int columns = 4;
        private long lastSync = -1;
        private long nextSync = -1;
        private String note = "";
        private int priority = 0;
        private int limit = 10;

        public TimeRecordBuilder setLastSync(long lastSycn) {
            this.lastSync = lastSycn;
            return this;
        }

        public TimeRecordBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public TimeRecordBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public TimeRecordBuilder setAlarmType(int alarmType) {
            this.alarmType = alarmType;
            return this;
        }

        public TimeRecordBuilder setNextSync(long nextSycn) {
            this.nextSync = nextSycn;
            return this;
        }

        public TimeRecordBuilder setIconSize(int iconSize) {
            this.iconSize = iconSize;
            return this;
        }

        public TimeRecordBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TimeRecordBuilder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public TimeRecordBuilder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        /**
         * Can be called more than once; each call makes a separate record from the builder's
         * current values.
         */
        public TimeRecord build() {
            return new TimeRecord(this);
        }

        public TimeRecordBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public TimeRecordBuilder setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }

        /**
         * Unlike setRingtoneUri, any value is stored as given, including null, which then replaces
         * the empty default.
         */
        public TimeRecordBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public TimeRecordBuilder setRingtoneUri(String ringtoneUri) {

            // 当铃声为空时，不取铃声属性，使用默认
            if (!TextUtils.isEmpty(ringtoneUri)) {
                // Reached only for non-empty input; a null or empty argument keeps the earlier
                // value, so a later empty call cannot clear a ringtone set before it.
                this.ringtoneUri = ringtoneUri;
            }
            return this;
        }

        public TimeRecordBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public TimeRecordBuilder setRemindTime(long remindTime) {
            this.remindTime = remindTime;
            return this;
        }

        public TimeRecordBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public TimeRecordBuilder setAlarmId(int alarmId) {
            this.alarmId = alarmId;
            return this;
        }

    }
}
