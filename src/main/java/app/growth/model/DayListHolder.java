/*
 * Wraps a single untyped List so it can be passed as one object.
 */
package app.growth.model;

import java.util.List;

public class DayListHolder {

    public List items;

}
