/*
 * Keeps each value behind a WeakReference in a HashMap, so a value that has been garbage-collected
 * reads back as null while its key stays in the map. Every locked method takes the one
 * ReentrantLock. The NoLock pair touches the map directly, so the caller must bracket it with
 * lock() and unlock().
 */
package app.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class HashWeakCache implements Cache {

    private final HashMap map = new HashMap<>();
    private final ReentrantLock mutex = new ReentrantLock();

    public HashWeakCache() {

    }

    @Override
    public void putNoLock(Object k, Object v) {

        // Replaces any earlier reference for k; a null v is stored as a reference to null and
        // reads back as null, the same as a missing key.
        map.put(k, new WeakReference(v));
    }

    @Override
    public Object getNoLock(Object k) {

        Object ret = map.get(k);
        if (ret != null) {
            // The referent may already be cleared by the collector, giving null.
            return ((Reference) ret).get();
        }

        return null;
    }

    @Override
    public void trimMemory(int i) {

    }

    @Override
    public void clear() {
        mutex.lock();
        try {
            map.clear();
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public boolean removeIfSame(Object k, Object v) {

        mutex.lock();
        try {
            // get and remove lock the mutex again, which works because a ReentrantLock can be
            // re-acquired by the thread that holds it. The outer hold keeps the check and the
            // removal atomic. The match is by identity, and a null v never matches, so a key whose
            // value was collected is not removed here.
            if (get(k) == v && v != null) {
                remove(k);
                return true;
            }
        } finally {
            mutex.unlock();
        }
        return false;
    }

    @Override
    public void removeAll(Iterable ks) {

        mutex.lock();
        try {
            for (Object k : ks) {

                map.remove(k);
            }
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public Object get(Object k) {

        Object ret = null;
        mutex.lock();
        try {
            ret = map.get(k);
        } finally {
            mutex.unlock();
        }
        // Dereferencing happens after the lock is released; a cleared referent gives null, just
        // like a missing key.
        if (ret != null) {
            return ((Reference) ret).get();
        }

        return null;
    }

    @Override
    public void lock() {
        mutex.lock();
    }

    @Override
    public void put(Object k, Object v) {

        mutex.lock();
        try {
            map.put(k, new WeakReference(v));
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public void remove(Object k) {

        mutex.lock();
        try {
            map.remove(k);
        } finally {
            mutex.unlock();
        }
    }

    @Override
    public void unlock() {

        mutex.unlock();
    }
}
