package event;

/** The reward tab reloads on ModelEvent, the change of a reward rule. */
public class RewardChangedEvent extends ModelEvent {
}
