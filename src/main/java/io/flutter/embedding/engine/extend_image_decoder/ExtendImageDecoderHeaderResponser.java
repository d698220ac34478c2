/*
 * Reports an image's header (size, color type, alpha type, color space) once to a native image
 * generator identified by a long address. It also converts Android bitmap configs and color space
 * ids to native codes through FlutterJNI. The address is the shared state: onHeaderReady and
 * onException each make one native call and then zero it, so only the first of them reaches native
 * code and later calls return early. fallbackIfNeeded sends the stored fallback header, at once or
 * later on the main looper, only while the address is still nonzero.
 */
package io.flutter.embedding.engine.extend_image_decoder;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterJNI;

public class ExtendImageDecoderHeaderResponser {
  /**
   * Native generator address; zero means the header has already been delivered or there is no
   * target, and every reporting method then returns without a native call.
   */
  protected long imageGeneratorAddress;
  /**
   * The four fallback fields are the header values sent by onException and by the fallback path in
   * place of a decoded header.
   */
  protected int fallbackWidth;
  protected int fallbackHeight;
  protected int fallbackColorType;
  protected int fallbackAlphaType;

  public ExtendImageDecoderHeaderResponser(long imageGeneratorAddress, int fallbackWidth, int fallbackHeight, int fallbackColorType, int fallbackAlphaType) {
    this.imageGeneratorAddress = imageGeneratorAddress;
    this.fallbackWidth = fallbackWidth;
    this.fallbackHeight = fallbackHeight;
    this.fallbackColorType = fallbackColorType;
    this.fallbackAlphaType = fallbackAlphaType;
  }

  static Bitmap.Config getColorTypeDefault() {
    return Bitmap.Config.ARGB_8888;
  }
  /**
   * Matches the id against the ordinals of four ColorSpace.Named values, with LINEAR_EXTENDED_SRGB
   * mapped to the SCRGB code; any other id falls back to the sRGB code.
   */
  public static int getNativeColorSpaceFromBitmapConfig(int colorSpaceId) {
    if (colorSpaceId == ColorSpace.Named.SRGB.ordinal()) {
      return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
    }
    if (colorSpaceId == ColorSpace.Named.DISPLAY_P3.ordinal()) {
      return FlutterJNI.nativeGetNativeColorSpaceForDisplayP3();
    }
    if (colorSpaceId == ColorSpace.Named.BT2020.ordinal()) {
      return FlutterJNI.nativeGetNativeColorSpaceForBt2020();
    }
    if (colorSpaceId == ColorSpace.Named.LINEAR_EXTENDED_SRGB.ordinal()) {
      return FlutterJNI.nativeGetNativeColorSpaceForSCRGB();
    }
    return FlutterJNI.nativeGetNativeColorSpaceForSRGB();
  }
  static int getNativeColorTypeDefault() {
    return FlutterJNI.GetNativeColorTypeForARGB8888();
  }

  /**
   * A null config and any config not listed, such as HARDWARE, map to the ARGB_8888 native code.
   */
  public static int getNativeColorTypeFromBitmapConfig(Bitmap.Config colorType)  {
    if(colorType == null) {
      return getNativeColorTypeDefault();
    }
    switch (colorType) {
      case ALPHA_8:
        return FlutterJNI.GetNativeColorTypeForALPHA8();
      case RGB_565:
        return FlutterJNI.GetNativeColorTypeForRGB565();
      case ARGB_4444:
        return FlutterJNI.GetNativeColorTypeForARGB4444();
      case ARGB_8888:
        return FlutterJNI.GetNativeColorTypeForARGB8888();
      case RGBA_1010102:
        return FlutterJNI.GetNativeColorTypeForRGBA1010102();
      case RGBA_F16:
        return FlutterJNI.GetNativeColorTypeForRGBAF16();
      default:
        return getNativeColorTypeDefault();
    }
  }

  /**
   * A delay of 0 runs the fallback on the calling thread; any other value posts it to the main
   * looper, where shouldFallback is not rechecked, but the address checks inside the fallback
   * methods still skip a request that has already been answered.
   */
  public void fallbackIfNeeded(long delayMillis) {
    if(!shouldFallback()) {
      return;
    }
    if(delayMillis == 0) {
      onFallback();
      return;
    }
    kMainHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        onFallback();
      }
    }, delayMillis);
  }

  public void onException(int errorCode, String message) {
    // Unlocked fast path; the check is repeated under the lock because another thread may deliver
    // between the two checks.
    if (imageGeneratorAddress == 0) {
      return;
    }
    synchronized (this) {
      if (imageGeneratorAddress == 0) {
        return;
      }
      // Sends the fallback header with sRGB together with the error, then zeroes the address so
      // that no second report is made.
      FlutterJNI.nativeExtendImageDecoderOnHeaderReady(imageGeneratorAddress, fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType, FlutterJNI.nativeGetNativeColorSpaceForSRGB(), errorCode, message);
      imageGeneratorAddress = 0;
    }
  }

  protected void onFallback() {
    onHeaderReadyFallback();
  }

  public void onHeaderReady(int imageWidth, int imageHeight, int colorType, int alphaType, int colorSpace) {
    if (imageGeneratorAddress == 0) {
      return;
    }
    synchronized (this) {
      if (imageGeneratorAddress == 0) {
        return;
      }
      // An error code of 0 and a null message mark success.
      FlutterJNI.nativeExtendImageDecoderOnHeaderReady(imageGeneratorAddress, imageWidth, imageHeight, colorType, alphaType, colorSpace, 0, null);
      imageGeneratorAddress = 0;
    }
  }

  protected void onHeaderReadyFallback() {
    if(imageGeneratorAddress != 0) {
      onHeaderReady(fallbackWidth, fallbackHeight, fallbackColorType, fallbackAlphaType, FlutterJNI.nativeGetNativeColorSpaceForSRGB());
    }
  }

  protected boolean shouldFallback() {
    return imageGeneratorAddress != 0;
  }
  /**
   * Shared handler bound to the main looper, used only for delayed fallbacks.
   */
  private static final Handler kMainHandler = new Handler(Looper.getMainLooper());
}
