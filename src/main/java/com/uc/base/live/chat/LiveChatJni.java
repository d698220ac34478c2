/*
 * Process-wide entry point to the native chat library: init creates the native object and stores
 * its handle, and createSession passes that handle, a config provider and a delegate to native
 * code to get a LiveChatSessionJni. The handle stays zero until init runs, so init has to come
 * before createSession.
 */
package com.uc.base.live.chat;

import androidx.annotation.NonNull;

import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
public class LiveChatJni {

    @NativeClassQualifiedName(value = "LiveChatJni")
    private static native LiveChatSessionJni nativeCreateSession(long nativePtr,
                                                                 LiveChatSessionJni.ConfigProvider configProvider, LiveChatSessionJni.Delegate listener);

    @NativeClassQualifiedName(value = "LiveChatJni")
    private static native long nativeInit();

    public static LiveChatJni getInstance() {
        return InstanceHolder.instance;
    }

    long nativePtr;

    public LiveChatSessionJni createSession(@NonNull LiveChatSessionJni.ConfigProvider config, @NonNull LiveChatSessionJni.Delegate listener) {
        return nativeCreateSession(nativePtr, config, listener);
    }

    public void init() {
        nativePtr = nativeInit();
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily under the JVM's class-initialization locking.
     */
    private static class InstanceHolder {
        static LiveChatJni instance = new LiveChatJni();
    }
}
