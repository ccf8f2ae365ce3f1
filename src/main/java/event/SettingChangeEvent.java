package event;

/**
 * Posted when a setting that the timeline shows changes. value 0 and 1 reload the timeline, 2
 * toggles its bottom entry bar.
 */
public class SettingChangeEvent {
    public int value;
}
