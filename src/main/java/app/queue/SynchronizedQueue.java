/*
 * Runs offer, pollNext and clear on one private lock, so the duplicate check and insert inside
 * offer cannot interleave with another of these calls.
 */
package app.queue;

public class SynchronizedQueue extends UniqueQueue{

    private final Object lock = new Object();

    @Override
    public Object pollNext() {
        synchronized (lock){
            return super.pollNext();
        }
    }

    @Override
    public void clear() {
        synchronized (lock){
            super.clear();
        }
    }

    @Override
    public boolean offer(Object item) {
        synchronized (lock){
            return super.offer(item);
        }
    }
}
