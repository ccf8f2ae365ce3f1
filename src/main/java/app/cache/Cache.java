/*
 * Declares a key-value cache whose get, put, remove and bulk-removal methods sit beside explicit
 * lock and unlock calls that bracket the NoLock variants.
 */
package app.cache;

public interface Cache {

    //No lock 表明不进行同步管理，需要外部在调用这些方法时，对缓存进行加锁。

    void putNoLock(Object key, Object value);

    Object getNoLock(Object key);

    void trimMemory(int level);

    void clear();

    boolean removeIfSame(Object key, Object value);

    void removeAll(Iterable keys);

    Object get(Object key);

    void lock();

    void put(Object key, Object value);

    void remove(Object key);

    void unlock();
}
