/*
 * Empty class that declares no fields and no methods.
 */
package app.event2;

public class StubModelN {

}
