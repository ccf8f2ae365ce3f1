/*
 * Weak-reference cache keyed by primitive long and backed by greenDAO's LongHashMap; Object keys
 * from the Cache interface are cast to Long and unboxed. The Locked methods, and get, put, remove,
 * removeIfSame, removeAll and clear, hold the single ReentrantLock. The Unlocked, peek, putWeak
 * and NoLock paths do not lock, so callers must wrap them in lock() and unlock(). trimMemory
 * empties the whole cache whatever level it is given.
 */
package app.cache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.internal.LongHashMap;

/**
 * 以 long 为键的弱引用缓存。
 *
 */
public class SyncWeakCache implements Cache {
    private final LongHashMap cache = new LongHashMap();
    private final ReentrantLock mutex = new ReentrantLock();


    public Object getUnlocked(long key) {
        Reference reference = (Reference) this.cache.get(key);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    /**
     * Only the map lookup runs under the lock; dereferencing afterwards may still give null if the
     * value was collected.
     */
    public Object getLocked(long key) {
        Reference reference;
        this.mutex.lock();
        try {
            reference = (Reference) this.cache.get(key);
        } finally {
            this.mutex.unlock();
        }
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    public void putWeak(Long key, Object value) {
        putWeakUnlocked(key.longValue(), value);
    }

    public void putWeakUnlocked(long key, Object value) {
        this.cache.put(key, new WeakReference(value));
    }

    @Override
    public void putNoLock(Object k, Object v) {
        // A key that is not a Long throws ClassCastException, and a null key throws
        // NullPointerException when it is unboxed.
        putWeak((Long) k, v);
    }

    @Override
    public Object getNoLock(Object k) {
        return peekValue((Long) k);
    }

    @Override
    public void trimMemory(int i) {
        // Any level, even the lowest, drops every entry.
        clear();
    }

    @Override
    public void clear() {
        this.mutex.lock();
        try {
            this.cache.clear();
        } finally {
            this.mutex.unlock();
        }
    }

    @Override
    public boolean removeIfSame(Object k, Object v) {
        return removeIfSameLocked((Long) k, v);
    }

    @Override
    public void removeAll(Iterable keys) {
        mutex.lock();
        try {
            for (Object k : keys) {
                // Each key must be a non-null Long; a bad key throws partway through the loop,
                // after earlier keys are already removed, and finally still releases the lock.
                long key = ((Long) k).longValue();
                this.cache.remove(key);
            }
        } finally {
            this.mutex.unlock();
        }
    }

    public boolean removeIfSameLocked(Long key, Object value) {
        this.mutex.lock();
        try {
            // getValue and removeLocked re-acquire the same ReentrantLock, which the holding
            // thread may do. The comparison is by identity, so an equal but distinct object does
            // not match, and a null value always returns false.
            if (getValue(key) != value || value == null) {
                return false;
            }
            removeLocked(key);
            return true;
        } finally {
            this.mutex.unlock();
        }
    }


    public Object getValue(Long key) {
        return getLocked(key.longValue());
    }

    @Override
    public Object get(Object k) {
        return getValue((Long) k);
    }

    /**
     * Reads without locking; wrap the call in lock() and unlock() when other threads may write.
     */
    public Object peekValue(Long key) {
        return getUnlocked(key.longValue());
    }

    public void putValue(Long key, Object value) {
        putLocked(key.longValue(), value);
    }

    public void putLocked(long key, Object value) {
        this.mutex.lock();
        try {
            this.cache.put(key, new WeakReference(value));
        } finally {
            this.mutex.unlock();
        }
    }

    @Override
    public void lock() {
        mutex.lock();
    }

    public void removeLocked(Long key) {
        this.mutex.lock();
        try {
            this.cache.remove(key.longValue());
        } finally {
            this.mutex.unlock();
        }
    }

    @Override
    public void put(Object k, Object v) {
        putValue((Long) k, v);
    }

    @Override
    public void remove(Object k) {
        removeLocked((Long) k);
    }

    @Override
    public void unlock() {
        this.mutex.unlock();
    }
}
