/*
 * Delivers a resource bundle from a stream to native code, either by streaming its raw bytes
 * through a native hardcoder handle or by unzipping it into the bundle directory of a package, and
 * hands manifest bytes to native code. For streamed bundles, setParsBundle gets a
 * ResourceHardcoder from native, pushes buffered chunks through its handle, and then ends the
 * handle and zeroes it whether or not reading failed.
 */
package com.uc.pars.bundle.hardcode;

import com.uc.pars.api.Pars;
import com.uc.pars.util.IoUtils;
import com.uc.pars.util.ParsFileUtils;

import java.io.IOException;
import java.io.InputStream;

public class ResourceHardcodeManager {
    public static void setBundle(InputStream bundleInputStream, ResourceHardcoder.ResourceHardcoderListener listener, String packageName, int bundleType) throws IOException {
        // A bundleType of 0 streams the bytes to native and 1 unzips them; any other value does
        // nothing and leaves the listener uncalled.
        if(bundleType == 0)
            setParsBundle(bundleInputStream, listener);
        else if(bundleType == 1)
            setZipBundle(bundleInputStream, listener, packageName);
    }

    public static void setParsBundle(InputStream bundleInputStream, ResourceHardcoder.ResourceHardcoderListener listener) throws IOException {
        ResourceHardcoder resourceHardcoder = getBundleHardcoder(listener);
        int  ret;
        byte[] byteBuffer = new byte[1024 * 10];
        try {
            // Reads in chunks of up to 10 KB until read returns 0 or -1. Only the first ret bytes
            // are passed, so stale bytes from an earlier, longer chunk are not sent.
            while ((ret = bundleInputStream.read(byteBuffer)) > 0) {
                resourceHardcoder.write(resourceHardcoder.nativePtr,byteBuffer,ret);
            }
        } finally {
            // The native handle is ended even when read throws, and is then set to 0 so it cannot
            // be written through again.
            resourceHardcoder.end(resourceHardcoder.nativePtr);
            resourceHardcoder.nativePtr = 0;
        }
    }
    public static void setZipBundle(InputStream inputStream, final ResourceHardcoder.ResourceHardcoderListener listener, String packageName) {
        IoUtils.unZipFile(inputStream, Pars.getBundlePath(packageName));
        // The listener is told only after unZipFile returns, and a null listener is allowed.
        if(listener != null)
            listener.onBundleFinish();
    }

    public static void setManifest(String bn, String name,String md5, InputStream inputStream) {
        try {
            byte[] byteArray = ParsFileUtils.readStream(inputStream);
            // Any exception from reading the stream or from the native call is caught and dropped,
            // so the caller gets no sign of failure.
            setManifest(bn, name, md5, byteArray, byteArray.length);
        }catch (Exception e){

        }

    }

    public static native ResourceHardcoder getBundleHardcoder(ResourceHardcoder.ResourceHardcoderListener listener);
    public static native void setManifest(String bn, String name,String md5, byte[] dataArray, int arraySize);
}
