package app.growth.model;

/**
 * Marker item for the add/edit buttons row after the frequent things (FrequentOperationAdapter).
 */
public class AddFrequentlyThingsItem {
}
