/*
 * Package helpers for path strings and file links, plus a startActivity call forwarded to a
 * runtime class found by name and skipped when that method was not resolved.
 */
package com.uc.apollo.sdk.browser;

import android.content.Context;
import android.os.SystemClock;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.util.ReflectUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

public class Util {
  static boolean isEmpty(String str) {
    // Whitespace-only strings count as empty.
    return str == null || str.trim().length() == 0;
  }

  static String pathJoin(String left, String right) {
    // Examples: ("a/", "b") gives "a/b", ("a", "b") gives "a/b", ("", "b") gives "b", and two
    // blanks give ""; the non-empty side is returned untrimmed.
    if (isEmpty(left)) {
      return isEmpty(right) ? "" : right;
    } else if (isEmpty(right)) {
      return left;
    }
    return left + (left.endsWith("/") ? "" : "/") + right;
  }

  @KeepForRuntime
  public static void startActivity(Context context, Map<String, String> params) {
    if (Lazy.sStartActivity != null) {
      ReflectUtil.call(void.class, Lazy.sStartActivity, context, params);
    }
  }

  static boolean symlink(String srcPath, String linkPath) {
    File link = new File(linkPath);
    // An existing path counts as success without checking where it points.
    if (link.exists()) {
      return true;
    }
    // Tries the platform symlink call by reflection first and runs ln -s only if the link still
    // does not exist afterwards.
    ReflectUtil.call(void.class, "android.system.Os", "symlink", new Class[]{
        String.class, String.class
    }, new Object[]{srcPath, linkPath});
    if (!link.exists()) {
      try {
        String[] cmd = {"ln", "-s", srcPath, linkPath};
        // The process is waited for and released; the polling below covers any remaining delay.
        Process p = Runtime.getRuntime().exec(cmd);
        try {
          p.waitFor();
        } finally {
          p.getOutputStream().close();
          p.getInputStream().close();
          p.getErrorStream().close();
          p.destroy();
        }
      } catch (Throwable t) {
      }
    }
    // wait up to 500ms for the link to appear
    final long current = SystemClock.uptimeMillis();
    // Checks every 10 ms, then one final check decides the result.
    while (SystemClock.uptimeMillis() - current < 500) {
      if (link.exists()) {
        return true;
      }
      try {
        Thread.sleep(10);
      } catch (Throwable e) {
      }
    }
    return link.exists();
  }

  private static class Lazy {
    private static final Method sStartActivity = ReflectUtil.getMethod(ReflectUtil.getClass("com.uc.apollo.android.Util"), "startActivity", Context.class, Map.class);
  }
}
