package app.growth.plan;

import java.io.Serializable;

/**
 * A blank row at the end of a plan timeline list; PlanSpacerProvider binds nothing.
 */
public class PlanSpacerItem implements Serializable {
}
