/*
 * Defines an empty public class that holds no state and declares no methods.
 */
package app.event;

public class Marker {
}
