/*
 * Holds one untyped List as its only public field.
 */
package app.growth.model;

import java.util.List;

public class MemoListHolder {
    public List items;
}
