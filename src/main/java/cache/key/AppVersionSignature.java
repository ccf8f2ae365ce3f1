/*
 * Builds a Glide cache key from the installed version code and keeps one per package name in a
 * static concurrent map for the life of the process. When the version cannot be read, the random
 * fallback string makes a key that matches no key built before it.
 */
package cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

//按包名缓存由应用版本号生成的签名
public abstract class AppVersionSignature {
  private static final ConcurrentMap sCache = new ConcurrentHashMap();

  private static PackageInfo getPackageInfo(Context context) {

    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException ex) {
      context.getPackageName();
      return null;
    }
  }

  //获取版本号，取不到时使用随机值
  private static String getVersionString(PackageInfo info) {
    return info != null?String.valueOf(info.versionCode): UUID.randomUUID().toString();
  }

  //根据包名获取签名值，没有则创建，有则返回
  public static Key getSignature(Context context) {
    String packageName = context.getPackageName();
    Key result = (Key)sCache.get(packageName);
    if(result == null) {
      result = createSignature(context);
      // If two threads miss at once, putIfAbsent keeps whichever key was stored first and the
      // other thread adopts it, so every caller gets the same instance.
      Key currentResult = (Key) sCache.putIfAbsent(packageName, result);
      if(currentResult != null) {
        result = currentResult;
      }
    }

    return result;
  }

  /**
   * 由版本号创建签名
   */
  private static Key createSignature(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    String versionString = getVersionString(packageInfo);

    return new ObjectKey(versionString);
  }

}
