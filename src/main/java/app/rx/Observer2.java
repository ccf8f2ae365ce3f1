/*
 * Callback set like RxJava's Observer: the subscription Disposable, then values, an error and
 * completion.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface Observer2<T> {

    
    public abstract void onSubscribe(Disposable disposable);


    
    public abstract void onNext(T value);

    
    public abstract void onError(Throwable t);

    
    public abstract void onComplete();

}
