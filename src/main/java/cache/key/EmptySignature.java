/*
 * Singleton Glide key that writes nothing into the disk cache digest, so it adds no bytes to any
 * cache key it takes part in.
 */
package cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

//单例
public final class EmptySignature implements Key {
  private static final EmptySignature EMPTY = new EmptySignature();

  private EmptySignature() {
      // Do nothing.
  }

  public static EmptySignature getInstance() {
    return EMPTY;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      // Do nothing.
  }

  @Override
  public String toString() {
      return "EmptySignature";
  }
}
