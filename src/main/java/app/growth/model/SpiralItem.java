package app.growth.model;

/**
 * Marker item for the 24-hour spiral row of the time tab (SpiralProvider).
 */
public class SpiralItem {
}
