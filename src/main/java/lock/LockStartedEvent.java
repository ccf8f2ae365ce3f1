package lock;

public class LockStartedEvent {
}
