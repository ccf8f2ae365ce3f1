/*
 * Glide key wrapping any non-null object: equality and hashing delegate to that object, and the
 * disk cache digest receives the bytes of its toString in Key.CHARSET.
 */
package cache.key;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

//Key的基本实现类
public final class ObjectKey implements Key {
	private final Object object;

	public ObjectKey(Object object) {
		// Null is rejected with an exception here, so the later calls on object never meet null.
		this.object = Preconditions.checkNotNull(object);
	}

	public void updateDiskCacheKey(MessageDigest digest) {
		digest.update(this.object.toString().getBytes(CHARSET));
	}

	public boolean equals(Object o) {
		if (o instanceof ObjectKey) {
			ObjectKey other = (ObjectKey) o;
			return this.object.equals(other.object);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return this.object.hashCode();
	}

	public String toString() {
		return "ObjectKey{object=" + this.object + '}';
	}
}
