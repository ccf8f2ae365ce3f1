/*
 * Holds one untyped List in a public field for passing as a unit.
 */
package app.growth.model;

import java.util.List;

public class TodoListHolder {
    public List items;
}
