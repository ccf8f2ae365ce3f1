package app.growth.model;

/**
 * Marker item for the dated footer row at the end of a share picture (ShareBottomProvider).
 */
public class ShareFooterItem {
}
