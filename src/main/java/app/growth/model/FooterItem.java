package app.growth.model;

/**
 * Marker item for the blank footer row at the end of a list (EmptyProvider).
 */
public class FooterItem {
}
