/*
 * Loads the imagecodec native library once per process. It first calls System.loadLibrary, and if
 * that fails it scans the process memory maps for a directory holding libimagecodec.so and loads
 * that file by absolute path. The static context must be set through setContext before loading or
 * path lookup, because both read its nativeLibraryDir. libDir records the directory that the
 * library actually came from.
 */
package com.uc.imagecodec.decoder.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.uc.webview.export.extension.U4Engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * imagecodec so 加载类
 */
public class NativeLibLoader {
  private static Context context;
  private static boolean loaded;
  /**
   * Stays empty until a load succeeds. It then holds the app's nativeLibraryDir, or the directory
   * found in the maps scan.
   */
  static String libDir = "";
  /**
   * Counts calls that actually tried to load. It is never reset, so failures stop being retried
   * after a fixed number.
   */
  static int loadAttempts;

  public static String getLibDir() {
    return libDir;
  }

  public static String getImageDecoderSoPath() {
    // Searches the directory that U4Engine.getExtractDir gives for the packaged library file, and
    // returns the parent directory of the first file whose name contains libwebviewuc.so. It
    // returns "" if none is found.
    String path = context.getApplicationInfo().nativeLibraryDir + "/libkernelu4_uc_7z.so";
    if (path == null || path.isEmpty()) {
      Log.e("imagecodec", "imagecodec get7zCompressCore error");
      return "";
    }

    File file = new File(path);
    File destDir = U4Engine.getExtractDir(context, file);

    //寻找libwebviewuc.so
    String libwebviewuc = findFileContaining(destDir, "libwebviewuc.so");
    if (libwebviewuc == null) {
      Log.e("imagecodec", "imagecodec can not find libwebviewuc.so");
      return "";
    }

    // Cuts 15 characters for the file name plus 1 for the slash, so "/a/b/libwebviewuc.so" becomes
    // "/a/b". This only matches that exact name, not a longer name that merely contains it.
    String targetPath = libwebviewuc.substring(0, libwebviewuc.length() - 15 - 1);

    Log.e("imagecodec", "getImageDecoderSoPath:" + targetPath);
    return targetPath;
  }

  private static String findFileContaining(File dir, String name) {
    // Depth-first search in which a subdirectory is searched before its own name is checked, and
    // the first match wins. A directory that is empty or cannot be listed gives null.
    File[] files = dir.listFiles();
    if (files == null || files.length == 0) {
      return null;
    }

    for (File file : files) {
      if (file.isDirectory()) {
        String target = findFileContaining(file, name);
        if (!TextUtils.isEmpty(target)) {
          return target;
        }
      }

      if (file.getName().contains(name)) {
        return file.getAbsolutePath();
      }

    }

    return null;
  }

  public static void setContext(Context context1) {
    context = context1;
  }

  public static boolean isLoaded() {
    return loaded;
  }

  public static boolean loadNativeLibrary() {
    if (loaded) {
      return true;
    }
    // Counts 0 through 10 pass this check and are then incremented, so at most 11 calls attempt a
    // load before every later call returns false.
    if (loadAttempts > 10) {
      return false;
    }
    loadAttempts++;
    try {
      System.loadLibrary("imagecodec");
      // This line is reached only if loadLibrary did not throw, so libDir reflects a real
      // successful load.
      libDir = context.getApplicationInfo().nativeLibraryDir;
      loaded = true;
    } catch (UnsatisfiedLinkError e) {
      Log.e("imagecodec", "imagecodec load failed", e);
    }
    if (!loaded) {
      String path = null;
      BufferedReader reader = null;
      try {
        // Each line of /proc/self/maps names a mapped file, and shared libraries mapped from the
        // app's own install directory reveal where its .so files live.
        reader = new BufferedReader(new FileReader("/proc/self/maps"));
        String line;
        String candidate = null;
        int count = 0;
        while ((line = reader.readLine()) != null) {
          // A line that matches on "/mnt/" but has no "/data/" is cut from "/mnt/" instead.
          if ((line.contains("/data/") || line.contains("/mnt/")) && line.contains("/com.")
              && line.contains(".so")) {
            // Takes the directory part of the mapped path, from "/data/" (or "/mnt/") up to the
            // last slash.
            int start = line.indexOf("/data/");
            candidate = line.substring(start >= 0 ? start : line.indexOf("/mnt/"),
                line.lastIndexOf("/"));
            // Stops at the first directory that really contains libimagecodec.so.
            if (new File(candidate + "/libimagecodec.so").exists()) {
              break;
            }
            // Only matching lines that miss count, and the scan stops after 11 misses. candidate
            // is then the last directory checked, which the exists check below handles.
            count++;
            if (count > 10) {
              break;
            }
          }
        }
        reader.close();
        // 仅在完整读取后才采用找到的目录
        path = candidate;
      } catch (RuntimeException e) {
        Log.e("imagecodec", "imagecodec getPathFromMaps cause runtimeException", e);
      } catch (Exception ex) {
      } finally {
        if (reader != null)
          try {
            reader.close();
          } catch (IOException ignored) {
          }
      }
      // path is null if nothing matched or reading failed. A directory is used only if the library
      // file exists in it, and loaded is set only after System.load returns.
      if (path != null) {
        try {
          String libraryPath = path + "/libimagecodec.so";
          File f = new File(libraryPath);
          if (f.exists()) {
            System.load(libraryPath);
            loaded = true;
            libDir = path;
          }
        } catch (UnsatisfiedLinkError e) {
          Log.e("imagecodec", "imagecodec  map load failed", e);
        }
      }
    }
    return loaded;
  }
}
