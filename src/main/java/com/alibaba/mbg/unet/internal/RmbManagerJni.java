/*
 * Bridges a native message manager to Java in both directions. Java registers and unregisters
 * channels and topics, each tied to a remote object. Native code calls back with channel state,
 * ping round-trip times and incoming messages. The single delegate given to setNativeDelegate
 * serves as both state listener and message delegate, so the two are always replaced together. An
 * incoming message that finds no delegate is released at once, which destroys its native side.
 */
package com.alibaba.mbg.unet.internal;

import com.alibaba.mbg.unet.Api;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
@Api
public class RmbManagerJni {

    public interface StateListener {
        void onChannelStateChange(int state);
        void onPingRtt(int rtt);
    }

    public interface MessageDelegate extends StateListener {
        void onMessage(Object remote, RmbMessageJni message);
    }

    /**
     * Native manager pointer, set once at construction and passed unchanged to every registration
     * call.
     */
    private long nativeHandle;
    /**
     * This field and messageDelegate always hold the same object, because setNativeDelegate is
     * their only writer.
     */
    private StateListener stateListener;
    private MessageDelegate messageDelegate;

    RmbManagerJni(long ptr) {
        this.nativeHandle = ptr;
    }

    @CalledByNative
    public static RmbManagerJni create(long ptr) {
        return new RmbManagerJni(ptr);
    }

    /**
     * Gives native code Java's hashCode for an object; a null argument throws NullPointerException
     * here.
     */
    @CalledByNative
    public static int hashCode(Object object) {
        return object.hashCode();
    }

    /**
     * Without a delegate, the round-trip time is dropped silently; onState behaves the same way.
     */
    @CalledByNative
    void onPingRtt(int rtt) {
        if(stateListener != null) {
            stateListener.onPingRtt(rtt);
        }
    }

    @CalledByNative
    void onState(int state) {
        if(stateListener != null) {
            stateListener.onChannelStateChange(state);
        }
    }

    /**
     * With a delegate, the message is handed over unreleased, so freeing it is left to the
     * delegate. Without one, it is destroyed here and never reaches Java code.
     */
    @CalledByNative
    void onNativeMessage(Object remote, RmbMessageJni message) {
        if(messageDelegate != null) {
            messageDelegate.onMessage(remote, message);
        } else {
            message.release();
        }
    }

    /**
     * Passing null clears both listeners; after that, state updates are ignored and messages are
     * released unread.
     */
    public void setNativeDelegate(MessageDelegate delegate) {
        stateListener = delegate;
        messageDelegate = delegate;
    }

    public void registerChannel(String channel, Object remote) {
        nativeRegisterChannel(nativeHandle, channel, remote);
    }

    public void registerChannelAndIgnoreHistory(String channel, Object remote) {
        nativeRegisterChannelAndIgnoreHistory(nativeHandle, channel, remote);
    }

    public void unregisterChannel(String channel, Object remote) {
        nativeUnregisterChannel(nativeHandle, channel, remote);
    }

    public void registerTopic(String topic, Object remote) {
        nativeRegisterTopic(nativeHandle, topic, remote);
    }

    public void unregisterTopic(String topic, Object remote) {
        nativeUnregisterTopic(nativeHandle, topic, remote);
    }

    /**
     * The overloads that take a userId call their own native functions rather than sharing the
     * shorter overloads' native calls.
     */
    public void registerChannel(String channel, String userId, Object remote) {
        nativeRegisterChannelByUserId(nativeHandle, channel, userId, remote);
    }

    public void registerChannelAndIgnoreHistory(String channel, String userId, Object remote) {
        nativeRegisterChannelByUserIdAndIgnoreHistory(nativeHandle, channel, userId, remote);
    }

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannel(long nativeSdk, String channel, Object remote);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannelAndIgnoreHistory(long nativeSdk, String channel, Object remote);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeUnregisterChannel(long nativeSdk, String channel, Object remote);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterTopic(long nativeSdk, String topic, Object remote);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeUnregisterTopic(long nativeSdk, String topic, Object remote);

    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannelByUserId(long nativeSdk, String channel, String userId, Object delegate);
    @NativeClassQualifiedName("RmbManagerJni")
    static native void nativeRegisterChannelByUserIdAndIgnoreHistory(long nativeSdk, String channel, String userId, Object delegate);
}
