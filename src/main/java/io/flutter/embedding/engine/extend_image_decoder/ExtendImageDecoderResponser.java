/*
 * Extends the header responser with a second native target, a bitmap callback address, so one
 * request can receive a header, a bitmap or an error. Each address is cleared under the object's
 * lock after its first native call, so later deliveries do nothing. An error goes to the bitmap
 * callback with the fallback bitmap if that callback is pending, and otherwise to the header
 * target. The fallback path sends the fallback header and then the fallback bitmap, each only to a
 * target that is still pending.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderResponser extends ExtendImageDecoderHeaderResponser {
  /**
   * When true, delivering a bitmap also clears the generator address, so a later onHeaderReady
   * does nothing.
   */
  protected final boolean waitForBitmap;
  protected long callbackAddress;
  protected Bitmap fallbackBitmap;
  protected boolean fallbackCanRecycle;
  protected boolean fallbackCanCache;

  public ExtendImageDecoderResponser(long imageGeneratorAddress, long callbackAddress,
                                     int fallbackWidth, int fallbackHeight, int fallbackColorType, int fallbackAlphaType,
                                     Bitmap fallbackBitmap, boolean fallbackCanRecycle, boolean fallbackCanCache,
                                     boolean waitForBitmap) {
    super(imageGeneratorAddress, fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType);
    this.callbackAddress = callbackAddress;
    this.fallbackBitmap = fallbackBitmap;
    this.fallbackCanRecycle = fallbackCanRecycle;
    this.fallbackCanCache = fallbackCanCache;
    this.waitForBitmap = waitForBitmap;
  }

  public void onBitmapReady(Bitmap bitmap, boolean canRecycle, boolean canCache) {
    // A cacheable bitmap is still sent after the callback is used, as long as the generator
    // address is nonzero; for example, callback 0, generator nonzero and canCache true passes, and
    // native code receives a zero callback address.
    if (callbackAddress == 0 && (imageGeneratorAddress == 0 || !canCache)) {
      return;
    }
    synchronized (this) {
      if (callbackAddress == 0 && (imageGeneratorAddress == 0 || !canCache)) {
        return;
      }
      FlutterJNI.nativeExtendImageDecoderOnBitmapReady(callbackAddress, imageGeneratorAddress, bitmap, canRecycle, canCache, 0, null);
      callbackAddress = 0;
      // When waiting for the bitmap, delivering it also releases the image generator.
      if(waitForBitmap) {
        imageGeneratorAddress = 0;
      }
    }
  }

  protected void onBitmapReadyFallback() {
    if(callbackAddress != 0) {
      onBitmapReady(fallbackBitmap, fallbackCanRecycle, fallbackCanCache);
    }
  }

  @Override
  public void onException(int errorCode, String message) {
    if(callbackAddress != 0) {
      synchronized (this) {
        if (callbackAddress != 0) {
          // Sends the error with the fallback bitmap; the generator address is passed but not
          // cleared here.
          FlutterJNI.nativeExtendImageDecoderOnBitmapReady(callbackAddress, imageGeneratorAddress, fallbackBitmap, fallbackCanRecycle, fallbackCanCache, errorCode, message);
          callbackAddress = 0;
        }
      }
    }
    else {
      // With no pending callback, the error goes to the header target.
      super.onException(errorCode, message);
    }
  }

  @Override
  protected void onFallback() {
    // Header first, then bitmap; each call checks its own address.
    onHeaderReadyFallback();
    onBitmapReadyFallback();
  }

  @Override
  protected boolean shouldFallback() {
    return callbackAddress != 0 || super.shouldFallback();
  }
}
