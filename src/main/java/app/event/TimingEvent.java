package app.event;

/**
 * Posted every second while a record is being timed: the elapsed time and the colour and name of
 * the record type, for the floating timer views.
 */
public class TimingEvent {
    public long time;
    public int color;
    public String name;

    public TimingEvent(long time, int color, String name) {
        this.time = time;
        this.color = color;
        this.name = name;
    }
}
