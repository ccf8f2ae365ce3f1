/*
 * Push-based source that hands its values to a subscribing Observer2.
 */
package app.rx;

public interface ObservableSource2<T> {
	public abstract void subscribe(Observer2<T> observer);
}
