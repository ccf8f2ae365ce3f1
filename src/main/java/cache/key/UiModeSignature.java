/*
 * Glide key combining the app version key with the night-mode bits of the current configuration,
 * so light and dark renderings are cached apart. The digest receives the version key's bytes
 * followed by the night value as four big-endian bytes, and equality and hashing use both parts.
 */
package cache.key;

import static android.content.res.Configuration.UI_MODE_NIGHT_MASK;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

//在应用版本签名的基础上加入当前夜间模式
public final class UiModeSignature implements Key {
  private final int uiMode;
  private final Key key;

  private UiModeSignature(int uiMode, Key key) {
    this.uiMode = uiMode;
    this.key = key;
  }

  @NonNull
  public static Key of(@NonNull Context context) {
    Key key = AppVersionSignature.getSignature(context);
    int currentUiMode = context.getResources().getConfiguration().uiMode;
    // Masking keeps only the night bits, so other parts of uiMode, such as the device type bits,
    // do not change the key.
    int nightMode = currentUiMode & UI_MODE_NIGHT_MASK;
    return new UiModeSignature(nightMode, key);
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    key.updateDiskCacheKey(messageDigest);
    messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof UiModeSignature) {
      UiModeSignature uiModeSignature = (UiModeSignature) obj;
      return uiMode == uiModeSignature.uiMode && key.equals(uiModeSignature.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Util.hashCode(key, uiMode);
  }
}
