// Stand-in for the Flutter engine's native bridge (io.flutter, not served by a registry the build uses): no native
// engine exists, so the color constants are fixed numbers and the decode callbacks go nowhere.
package io.flutter.embedding.engine;

import android.graphics.Bitmap;

public class FlutterJNI {
    public static int GetNativeColorTypeForALPHA8() {
        return 1;
    }

    public static int GetNativeColorTypeForRGB565() {
        return 2;
    }

    public static int GetNativeColorTypeForARGB4444() {
        return 3;
    }

    public static int GetNativeColorTypeForARGB8888() {
        return 4;
    }

    public static int GetNativeColorTypeForRGBA1010102() {
        return 8;
    }

    public static int GetNativeColorTypeForRGBAF16() {
        return 16;
    }

    public static int nativeGetNativeColorSpaceForSRGB() {
        return 0;
    }

    public static int nativeGetNativeColorSpaceForDisplayP3() {
        return 1;
    }

    public static int nativeGetNativeColorSpaceForBt2020() {
        return 2;
    }

    public static int nativeGetNativeColorSpaceForSCRGB() {
        return 3;
    }

    public static void nativeExtendImageDecoderOnBitmapReady(long callbackAddress, long imageGeneratorAddress,
                                                             Bitmap bitmap, boolean canRecycle, boolean canCache,
                                                             int errorCode, String message) {
    }

    public static void nativeExtendImageDecoderOnHeaderReady(long imageGeneratorAddress, int width, int height,
                                                             int colorType, int alphaType, int colorSpace,
                                                             int errorCode, String message) {
    }
}
