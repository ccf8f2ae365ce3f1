package app.growth.model;

/**
 * Marker item for the empty-list box shown when a list has no data (EmptyBoxProvider).
 */
public class EmptyBox {
}
