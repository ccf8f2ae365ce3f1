/*
 * Carries one untyped List in a public field, with no behaviour.
 */
package app.growth.model;

import java.util.List;

public class EventListHolder {
    public List items;
}
