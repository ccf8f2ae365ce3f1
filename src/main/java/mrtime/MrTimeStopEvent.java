package mrtime;

public class MrTimeStopEvent {
}
