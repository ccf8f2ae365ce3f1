package app.growth.plan;

import java.io.Serializable;

/**
 * The single row of a plan timeline that has no plans; PlanEmptyProvider shows it with an "add" action.
 */
public class EmptyTimelineItem implements Serializable {
}
