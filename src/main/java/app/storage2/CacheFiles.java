/*
 * Stores string values as files under a per-environment directory in the app's private files area.
 * getCacheRoot builds and creates that root, whose last segment is "0" when PelreToManager's
 * environment is 0 and "1" otherwise. getCacheFile nests a per-key directory holding "<key>.ad".
 * Reads, writes and deletes go through FileUtil2 while holding the class lock, so they do not
 * interleave with each other. Read failures are absorbed and return an empty string.
 */
package app.storage2;

import android.content.Context;
import android.text.TextUtils;

import ad.params.AdContextHolder;

import com.belnotec.adversdk.strategy.impl.config.PelreToManager;

import java.io.File;

import app.util8.Logger2;

public class CacheFiles {
  public static void clearCache(String key) {
    // Deletes the whole per-key directory, which includes the ".ad" file that readCache and
    // writeCache use.
    String file = getCacheRoot() + File.separator + braravel.StringUtil2.removeSurrogates(key);
    if (braravel.FileUtil2.fileExists(file)) {
      synchronized (CacheFiles.class) {
        braravel.FileUtil2.deleteRecursive(new File(file));
      }
    }
  }

  public static String getCacheRoot() {
    Context context = AdContextHolder.getInstance().getContext();
    String dir =
        context.getFilesDir().getAbsolutePath() + File.separator + ".a63d1e8af2d50408" + File.separator + (PelreToManager.getInstance().getEnv() == 0 ? "0" : "1");
    if (!TextUtils.isEmpty(dir)) {
      File file = new File(dir);
      if (!file.exists()) {
        file.mkdirs();
      }

    }
    return dir;
  }

  private static String getCacheFile(String key) {
    StringBuilder builder = new StringBuilder();
    // The directory name has surrogates removed, but the file name below uses the raw key. For key
    // "abc" the result is root/abc/abc.ad.
    String path = getCacheRoot() + File.separator + braravel.StringUtil2.removeSurrogates(key);
    if (!TextUtils.isEmpty(path)) {
      File file = new File(path);
      if (!file.exists()) {
        // Because the directory is created here, even a read leaves the per-key directory in
        // place.
        file.mkdirs();
      }

    }
    builder.append(path);
    builder.append(File.separator);
    builder.append(key);
    builder.append(".ad");
    return builder.toString();
  }

  /**
   * Returns "" when the file is absent, or when reading throws, in which case the error is logged.
   */
  public static String readCache(String key) {
    String result = "";
    try {
      String file = getCacheFile(key);
      if (braravel.FileUtil2.fileExists(file)) {
        synchronized (CacheFiles.class) {
          result = braravel.FileUtil2.readFile(file);
        }
      }
    } catch (Throwable e) {
      Logger2.logError(e);
    }
    return result;
  }

  /**
   * Reads one fixed-name file directly under the root rather than a per-key entry. Returns "" if
   * the file is absent or on any failure, which is silently ignored.
   */
  public static String readStoredId() {
    String result = "";
    try {
      String cacheRoot = getCacheRoot();
      String dir = cacheRoot + File.separator + "6462f0f15e1c8592";
      if (braravel.FileUtil2.fileExists(dir)) {
        synchronized (CacheFiles.class) {
          result = braravel.FileUtil2.readFile(dir);
        }
      }
    } catch (Throwable ignored) {
    }
    return result;
  }

  /**
   * Failures are ignored, so a caller cannot tell whether the value was stored.
   */
  public static void writeCache(String key, String value) {
    try {
      synchronized (CacheFiles.class) {
        braravel.FileUtil2.writeFile(getCacheFile(key), value);
      }
    } catch (Throwable ignored) {
    }
  }
}
