package app.image;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * LRU cache of results keyed by model, width and height. Keys come from a pool to avoid an
 * allocation on each lookup.
 */
public class ModelSizeCache {

    private final LruCache cache;

    public ModelSizeCache(long size) {
        cache = new LruCache(size) {
            @Override
            protected void onItemEvicted(Object key, Object value) {
                onEvict((CacheKey) key, value);
            }
            protected void onEvict(CacheKey key, Object value) {
                key.recycle();
            }
        };
    }

    public Object get(Object model, int width, int height) {
        // The probe key is recycled straight after the lookup; the cache holds its own key from
        // put, never this one.
        CacheKey cacheKey = CacheKey.obtain(model, width, height);
        Object result = cache.get(cacheKey);
        cacheKey.recycle();
        return result;
    }

    public void put(Object model, int width, int height, Object result) {
        CacheKey cacheKey = CacheKey.obtain(model, width, height);
        // This key now belongs to the cache and goes back to the pool only when it is evicted.
        cache.put(cacheKey, result);
    }

    static final class CacheKey {
        private static final Queue keyPool = Util.createQueue(0);

        private int width;
        private int height;
        private Object model;

        private CacheKey() {
            // Do nothing.
        }

        /**
         * Reuses a pooled key when one is available. The lock guards only the queue, not the key's
         * fields.
         */
        static CacheKey obtain(Object model, int width, int height) {
            CacheKey cacheKey;
            synchronized (keyPool) {
                cacheKey = (CacheKey) keyPool.poll();
            }
            if (cacheKey == null) {
                cacheKey = new CacheKey();
            }
            cacheKey.populate(model, width, height);

            return cacheKey;
        }

        private void populate(Object model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void recycle() {
            synchronized (keyPool) {
                keyPool.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey other = (CacheKey) o;
                return width == other.width
                        && height == other.height
                        && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // model must be non-null for both hashing and equals.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
