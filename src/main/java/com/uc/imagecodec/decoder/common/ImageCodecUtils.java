/*
 * Static helpers shared by the decoders. They forward decode timing and success stats to one
 * optional listener held in a static field, and they create bitmaps, through JNI on older platform
 * releases and through Bitmap.createBitmap otherwise. They also detect the image format from its
 * leading bytes and lazily build the single decode thread pool. The numeric pixel-format codes 2,
 * 4, 5 and 6 are shared by createBitmap and by createBitmapInJava, which native code calls back
 * into.
 */
package com.uc.imagecodec.decoder.common;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Build;

import com.uc.imagecodec.export.ImageDecodeStatListener;
import com.uc.imagecodec.export.annotations.Jni;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图像解码其他工具
 */
public class ImageCodecUtils {

  /**
   * 解码线程池
   */
  private static ExecutorService decodeExecutor = null;

  /**
   * RenderTask uses this to decide whether to time its render, so setStatListener should run
   * before tasks are built.
   */
  public static boolean hasStatListener() {
    return statListener != null;
  }

  public static void notifyDecodeTime(long decodeTime, int width, int height, int type) {
    // Reads the static field once into a local, so a concurrent setStatListener(null) between the
    // null check and the call cannot cause a NullPointerException.
    ImageDecodeStatListener listener = statListener;
    if (listener != null) {
      listener.onNotifyDecodeTime(decodeTime, width, height, type);
    }
  }

  public static void notifyDecodeResult(boolean succeed, int type) {
    // Same single read of the listener as in notifyDecodeTime.
    ImageDecodeStatListener listener = statListener;
    if (listener != null) {
      listener.onNotifyDecodeResult(succeed, type);
    }
  }

  /**
   * 获取图像Bitmap
   * @throws OutOfMemoryError：由底层抛上来，上层捕获
   * @return 图像Bitmap
   */
  public static Bitmap createBitmap(int width, int height, Config config, boolean isMutable)
      throws OutOfMemoryError {
    Bitmap bitmap = null;
    final int FORMAT_RGB565 = 4;
    final int FORMAT_ARGB4444  = 5;
    final int FORMAT_ARGB8888 = 6;
    final int FORMAT_ALPHA8 = 2;
    // The native path is taken only when SDK_INT is 23 or lower and the release string is not "N".
    // Any other config, such as null, falls back to format code 6 (ARGB_8888).
    if (Build.VERSION.SDK_INT <= 23
        && !"N".equalsIgnoreCase(Build.VERSION.RELEASE)) { // N之前，直接通过JNI创建bitmap
      int format = FORMAT_ARGB8888;
      if (Config.ARGB_8888 == config) {
        format = FORMAT_ARGB8888;
      } else if (Config.RGB_565 == config) {
        format = FORMAT_RGB565;
      } else if (Config.ARGB_4444 == config) {
        format = FORMAT_ARGB4444;
      } else if (Config.ALPHA_8 == config) {
        format = FORMAT_ALPHA8;
      }
      bitmap = nativeCreateBitmap(width, height, format, isMutable);
    }

    // Covers both newer releases and a null result from the native path. This fallback does not
    // pass isMutable.
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(width, height, config);
    }

    return bitmap;
  }

  /**
   * 根据文件头判断图像类型
   */
  public static int detectImageType(byte[] imageData) {
    // Fewer than 4 bytes, null data, no prefix match or any exception all give 0. Each matched
    // type has its own code from 1 to 7.
    if (imageData != null && imageData.length >= 4) {
      try {
        String type = bytes2hex(imageData);
        if (type == null) {
          return 0;
        }

        // Prefixes are compared against the lowercase hex text, two characters per byte, so the
        // PNG check needs at least 8 bytes of data.
        if (type.startsWith("ffd8ff")) {
          return 2; // jpeg
        } else if (type.startsWith("89504e470d0a1a0a")) {
          return 3; // png
        } else if (type.startsWith("474946383761") || type.startsWith("474946383961")) {
          return 1; // gif
        } else if (type.startsWith("52494646") && type.substring(16, 28).startsWith("574542505650")) {
          return 4; // webP
        } else if (type.startsWith("4c4550")) {
          return 5; // lep
        } else if (type.startsWith("425047")) {
          return 6; // bpg
        } else if (type.startsWith("000000206674")) {
          return 7; // HEIC
        }
      } catch (Exception e) {
      }
    }

    return 0;
  }

  /** Same as detectImageType (the name DefaultImageDecoder calls). */
  public static int getImageFormat(byte[] imageData) {
    return detectImageType(imageData);
  }

  /** Same as notifyDecodeResult. */
  public static void reportDecodeResult(boolean succeed, int type) {
    notifyDecodeResult(succeed, type);
  }

  // 取前28字节转为十六进制字符串
  private static String bytes2hex(byte[] bytes) {
    // Each byte is masked to 0 to 255 and zero-padded to two lowercase hex digits, so 0x0A becomes
    // "0a". At most 28 bytes are read, giving up to 56 characters.
    if (bytes.length <= 0) {
      return null;
    }
    StringBuilder builder = new StringBuilder("");
    int length = bytes.length;
    if (length > 28) {
      length = 28;
    }
    for (int i = 0; i < length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xff);
      if (hex.length() < 2) {
        builder.append(0);
      }
      builder.append(hex);
    }
    return builder.toString();
  }

  /**
   * 这个方法是解码线程池初始化及获取入口，保证调用解码必须经过此方法！
   * @return 返回解码线程池
   */
  public static ExecutorService getDecodeExecutor() {
    // The field is checked again while holding the class lock, so concurrent first calls create
    // only one pool. Its size is fixed at the processor count seen on that first call.
    if (decodeExecutor == null) {
      synchronized (ImageCodecUtils.class) {
        if (decodeExecutor == null) {
          // 解码线程数等于可用核数
          decodeExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        }
      }
    }

    return decodeExecutor;
  }

  // Called by native code.
  @Jni
  protected static Bitmap createBitmapInJava(int width, int height, int format) {
    Bitmap bitmap = null;
    try {
      // Maps the same format codes back to a Config, and unknown codes give ARGB_8888. Exceptions
      // yield null, but OutOfMemoryError is an Error and is not caught here.
      Config config = Config.ARGB_8888;
      if (6 == format) {
        config = Config.ARGB_8888;
      } else if (4 == format) {
        config = Config.RGB_565;
      } else if (5 == format) {
        config = Config.ARGB_4444;
      } else if (2 == format) {
        config = Config.ALPHA_8;
      }

      bitmap = Bitmap.createBitmap(width, height, config);
    } catch (Exception e) {
    }
    return bitmap;
  }

  // 采用JNI方式创建Bitmap
  private static native Bitmap nativeCreateBitmap(int width, int height, int format, boolean isMutable);

  // 图像解码回调
  private static ImageDecodeStatListener statListener;
  /**
   * Replaces the single static listener. Passing null turns off all stat reporting and decode
   * timing.
   */
  public static void setStatListener(ImageDecodeStatListener listener) {
    statListener = listener;
  }
}
