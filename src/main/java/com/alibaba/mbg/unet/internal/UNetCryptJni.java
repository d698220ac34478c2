/*
 * Links native crypto work to a Java delegate and lets Java call native encrypt, decrypt and sign.
 * setCryptDelegate hands the delegate to native code, which passes it back into the static
 * callbacks. The callbacks without a number ask the delegate for its own number through getNumber,
 * then call the numbered overloads. The WithNumber callbacks use the number that native code
 * supplies. The delegate's one-argument encrypt, decrypt and sign methods are never called here.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

public class UNetCryptJni {

    @Api
    public interface UNetCryptDelegate {

        short getNumber();

        byte[] encrypt(byte[] bytes);
        byte[] decrypt(byte[] bytes);

        String sign(String source);

        byte[] encrypt(short number, byte[] bytes);
        byte[] decrypt(short number, byte[] bytes);

        String sign(short number, String source);

    }

    /**
     * Native crypto pointer, passed unchanged to every native call.
     */
    private long nativeHandle;

    UNetCryptJni(long ptr) {
        this.nativeHandle = ptr;
    }

    @CalledByNative
    public static UNetCryptJni create(long ptr) {
        return new UNetCryptJni(ptr);
    }

    /**
     * getNumber is read again on every call, so a delegate whose number changes affects the very
     * next operation.
     */
    @CalledByNative
    private static byte[] encrypt(UNetCryptDelegate delegate, byte[] data) {
        return delegate.encrypt(delegate.getNumber(), data);
    }

    @CalledByNative
    private static byte[] decrypt(UNetCryptDelegate delegate, byte[] data) {
        return delegate.decrypt(delegate.getNumber(), data);
    }

    @CalledByNative
    private static String sign(UNetCryptDelegate delegate, String source) {
        return delegate.sign(delegate.getNumber(), source);
    }

    /**
     * The delegate goes only to native code; this class keeps no Java reference to it.
     */
    public void setCryptDelegate(UNetCryptDelegate delegate) {
        nativeSetDelegate(nativeHandle, delegate);
    }

    @CalledByNative
    private static byte[] encryptWithNumber(UNetCryptDelegate delegate, short number, byte[] data) {
        return delegate.encrypt(number, data);
    }

    @CalledByNative
    private static byte[] decryptWithNumber(UNetCryptDelegate delegate, short number, byte[] data) {
        return delegate.decrypt(number, data);
    }

    @CalledByNative
    private static String signWithNumber(UNetCryptDelegate delegate, short number, String source) {
        return delegate.sign(number, source);
    }

    /**
     * In the Java-to-native direction, the caller chooses the number and the result comes straight
     * back from native code.
     */
    public byte[] encryptBytes(short number, byte[] data) {
        return nativeEncrypt(nativeHandle, number, data);
    }

    public byte[] decryptBytes(short number, byte[] data) {
        return nativeDecrypt(nativeHandle, number, data);
    }

    public String signData(short number, String data) {
        return nativeSign(nativeHandle, number, data);
    }


    @NativeClassQualifiedName("UNetCryptJni")
    public static native byte[] nativeEncrypt(long sdkNative, short number, byte[] bytes);

    @NativeClassQualifiedName("UNetCryptJni")
    public static native byte[] nativeDecrypt(long sdkNative, short number, byte[] bytes);

    @NativeClassQualifiedName("UNetCryptJni")
    public static native String nativeSign(long sdkNative, short number, String source);

    @NativeClassQualifiedName("UNetCryptJni")
    public static native void nativeSetDelegate(long sdkNative, UNetCryptDelegate delegate);
}
