package event;

public class RewardChangedEvent {
}
