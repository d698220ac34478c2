/*
 * Decodes encoded image bytes with Android's platform decoders and reports the result through a
 * responser as a bitmap, a header or an error code. decodeImageAsync queues work on a shared pool;
 * on API 28 and above the task decodes the buffer with ImageDecoder, and on older versions it runs
 * decodeImageSync on the pool thread. decodeImageSync uses BitmapFactory on a file path when one
 * is given, otherwise on the buffer, and can decode bounds only. Both paths report a non-positive
 * width or height as an error with its own code, and the async path also triggers the responser's
 * immediate fallback on failure.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;

import com.elmeza.image.thumb.ColorSpaceOptions;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExtendImageDecoderPlatform extends io.flutter.embedding.engine.extend_image_decoder.ExtendImageDecoder {
  private static final String TAG = "ExtendImageDecoderPlatform";

  /**
   * ThreadPoolExecutor adds threads beyond the core size only when the queue is full, so with a
   * core of 0 tasks run mostly on one thread until 100 are waiting. With 8 threads busy and 100
   * tasks queued, execute throws, and the catch below reports code -107.
   */
  static final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
    0, // corePoolSize
    8, // maximumPoolSize
    5L, // keepAliveTime
    TimeUnit.SECONDS, // unit
    new LinkedBlockingQueue<Runnable>(100) // workQueue
  );

  @Override
  public void decodeImageAsync(final @NonNull ByteBuffer buffer, final String path, final int requestFrameIndex, final int requestSampleSize,
                               final int requestWidth, final int requestHeight, final int requestColorTypeAlpha, final int requestColorTypeOpaque,
                               final int requestColorSpace,
                               final @NonNull FlutterEngine.ExtendImageDecoderResponser responser, final boolean justDecodeBounds) {
    try {
      Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
          // ImageDecoder is available from API 28; older devices use the BitmapFactory path
          // instead.
          if (Build.VERSION.SDK_INT >= 28) {
            android.graphics.ImageDecoder.Source source = android.graphics.ImageDecoder.createSource(buffer);
            try {
              Bitmap bitmap;
              int width = -1;
              int height = -1;
              int outColorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
              int outColorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();
              // The listener runs before pixels are decoded: wide-gamut sources are converted to
              // the requested color space, and the software allocator gives a bitmap whose pixels
              // can be read, unlike a hardware one.
              bitmap = android.graphics.ImageDecoder.decodeBitmap(source, (decoder, info, src) -> {
                android.graphics.ColorSpace colorSpace = info.getColorSpace();
                if (colorSpace != null && colorSpace.isWideGamut()) {
                  decoder.setTargetColorSpace(WCGTranslateColorSpace(requestColorSpace));
                }
                decoder.setAllocator(android.graphics.ImageDecoder.ALLOCATOR_SOFTWARE);
                decoder.setMemorySizePolicy(android.graphics.ImageDecoder.MEMORY_POLICY_DEFAULT);
              });
              if(bitmap != null) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                outColorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(bitmap.getConfig());
                outColorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(bitmap.getColorSpace().getId());
              }
              int exceptionID = 0;
              String errorMessage = "";
              // Width is checked first, so a 0x0 result reports -104, not -105.
              if(width <= 0) {
                exceptionID = -104;
                errorMessage = "width is error:" + width;
              } else if(height <= 0) {
                exceptionID = -105;
                errorMessage = "height is error:" + height;
              }
              // In bounds mode the fully decoded bitmap is still handed over as cacheable before
              // the header or the error is reported.
              if(justDecodeBounds) {
                if(bitmap != null) {
                  responser.onBitmapReady(bitmap, true, true);
                }
                if(exceptionID != 0) {
                  responser.onException(exceptionID, errorMessage);
                } else {
                  responser.onHeaderReady(width, height, outColorType, 0, outColorSpace);
                }
              } else {
                if(exceptionID != 0) {
                  responser.onException(exceptionID, errorMessage);
                } else {
                  responser.onBitmapReady(bitmap, true, false);
                }
              }
            } catch (IOException e) {
              // Unreadable data makes ImageDecoder throw IOException; after -106 is reported,
              // fallbackIfNeeded(0) sends any fallback still pending, synchronously.
              Log.e(TAG, "Failed to decode image", e);
              String message = e.toString();
              responser.onException(-106, message);
              responser.fallbackIfNeeded(0);
            }
          } else {
            // Runs on the pool thread, so the responser is still called off the caller's thread.
            decodeImageSync(buffer, path, requestFrameIndex, requestSampleSize, requestWidth, requestHeight,
              requestColorTypeAlpha, requestColorTypeOpaque, requestColorSpace, responser, justDecodeBounds);
          }
        }
      };
      threadPoolExecutor.execute(decodeRunnable);
    } catch (Throwable e) {
      // Reached when the pool rejects the task; the error is reported on the calling thread.
      Log.e(TAG, "Failed to decode image", e);
      responser.onException(-107, e.toString());
      responser.fallbackIfNeeded(0);
    }
  }

  @Override
  public void decodeImageSync(@NonNull ByteBuffer buffer, String path, int requestFrameIndex, int requestSampleSize, int requestWidth, int requestHeight, int requestColorTypeAlpha, int requestColorTypeOpaque, int requestColorSpace, @NonNull FlutterEngine.ExtendImageDecoderResponser responser, boolean justDecodeBounds) {
    Bitmap bitmap = null;
    int outWidth = -1;
    int outHeight = -1;
    int outColorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeDefault();
    int outColorSpace = FlutterJNI.nativeGetNativeColorSpaceForSRGB();
    int exceptionID = 0;
    String errorMessage = "";
    int android_sdk_version = Build.VERSION.SDK_INT;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      ColorSpaceOptions.setColorSpace(options, WCGTranslateColorSpace(requestColorSpace));
      options.inPreferredConfig = WCGTranslateColorType(requestColorTypeAlpha);
      // In bounds mode BitmapFactory returns null and fills only options.outWidth, outHeight and,
      // from API 26, outConfig, which the else branch below reads.
      options.inJustDecodeBounds = justDecodeBounds;
      Bitmap decodedBitmap;
      // A non-empty path is decoded from disk and the buffer is then ignored.
      if(path != null && !path.isEmpty()){
        decodedBitmap = BitmapFactory.decodeFile(path, options);
      } else {
        decodedBitmap = BitmapFactory.decodeStream(new FlutterEngine.ByteBufferBackedInputStream(buffer), null, options);
      }
      // A failed full decode also returns null; BitmapFactory then leaves options.outWidth at -1,
      // which is reported below as -101.
      if(decodedBitmap != null) {
        outWidth = decodedBitmap.getWidth();
        outHeight = decodedBitmap.getHeight();
        outColorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(decodedBitmap.getConfig());
      } else {
        outWidth = options.outWidth;
        outHeight = options.outHeight;

        // options.outConfig exists only from API 26; older versions keep the ARGB_8888 default
        // code.
        if(android_sdk_version >= 26) {
          outColorType = ExtendImageDecoderHeaderResponser.getNativeColorTypeFromBitmapConfig(options.outConfig);
        }
      }
      // Width is checked before height, so at most one error is reported.
      if(outWidth <= 0) {
        exceptionID = -101;
        errorMessage = "width is error:" + outWidth;
      } else if(outHeight <= 0) {
        exceptionID = -102;
        errorMessage = "height is error:" + outHeight;
      }
      // The bitmap is only kept when no exception was thrown while reading it.
      bitmap = decodedBitmap;
    } catch (Exception e) {
      // Any exception becomes -103, and bitmap stays null.
      Log.e(TAG, "Failed to decode image", e);
      exceptionID = -103;
      errorMessage = e.toString();
    }
    // Color space is read only from a real bitmap; in bounds mode bitmap is null, so the code
    // stays sRGB.
    if(bitmap != null) {
      outColorSpace = ExtendImageDecoderHeaderResponser.getNativeColorSpaceFromBitmapConfig(bitmap.getColorSpace().getId());
    }

    if(justDecodeBounds) {
      if(bitmap != null) {
        responser.onBitmapReady(bitmap, true, true);
      }
      if(exceptionID != 0) {
        responser.onException(exceptionID, errorMessage);
      } else {
        responser.onHeaderReady(outWidth, outHeight, outColorType, 0, outColorSpace);
      }
    } else {
      if(exceptionID != 0) {
        responser.onException(exceptionID, errorMessage);
      } else {
        responser.onBitmapReady(bitmap, true, false);
      }
    }
  }

  /**
   * Marks this as a fallback decoder that supports both sync and async decoding, prefers async and
   * prefers exceptions to be ignored.
   */
  @Override
  public boolean isFallbackDecoder() {
    return true;
  }

  @Override
  public boolean preferAsync() {
    return true;
  }

  @Override
  public boolean preferIgnoreException() {
    return true;
  }

  @Override
  public boolean preferSync() {
    return false;
  }

  @Override
  public boolean supportAsync() {
    return true;
  }

  @Override
  public boolean supportSync() {
    return true;
  }

}
