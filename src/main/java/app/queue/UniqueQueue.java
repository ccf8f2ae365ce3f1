/*
 * A first-in-first-out queue that refuses an item already queued, comparing with equals; pollNext
 * returns null when the queue is empty.
 */
package app.queue;

import java.util.LinkedList;

public abstract class UniqueQueue {

    private final LinkedList items = new LinkedList();

    /**
     * A linear scan, so each offer takes time in proportion to the queue length.
     */
    private boolean contains(Object item){
        return items.contains(item);
    }

    public Object pollNext(){
        return items.poll();
    }

    public void clear(){
        items.clear();
    }

    public boolean offer(Object item){
        if (contains(item)) {
            return false;
        }

        return items.add(item);
    }

}
