package mrtime;

public class MrTimeStartEvent {
}
