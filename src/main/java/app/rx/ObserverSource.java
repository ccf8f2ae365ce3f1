/*
 * A single type that both receives values and lets observers subscribe to it.
 */
package app.rx;

public interface ObserverSource<T> extends Observer2<T>, ObservableSource2<T> {

}
