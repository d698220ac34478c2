/*
 * Loads the JarvisWE native library when the class is loaded, ignoring load failures, and declares
 * native debug-socket entry points.
 */
package com.taobao.android.jarviswe.jni;

public class JarvisWEIDEDebug {

    static {
        try{
            System.loadLibrary("JarvisWE");
        } catch (Throwable e){}
    }

    private static native int nativeStartDebugSocketServer(String domainSocketName,int runId);
    private static native int nativeSendData(final String logBackData);
    private static native String nativeReceiveData();

}
