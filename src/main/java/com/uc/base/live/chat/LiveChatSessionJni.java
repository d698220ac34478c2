/*
 * Wraps one native chat session. Public calls such as connect, commit, request, update and
 * shutdown forward to native methods with the stored session handle. Native code calls back
 * through the CalledByNative getters to read URL, origin, queries, extra config and auth values,
 * and through the on* methods to report events, which go to the Delegate. The handle is guarded by
 * lock and becomes zero after shutdown or onError releases it; every public method then returns
 * without doing anything.
 */
package com.uc.base.live.chat;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Map;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;
import unet.org.chromium.base.annotations.NativeClassQualifiedName;

@JNINamespace("unet")
public class LiveChatSessionJni {

    /**
     * Zero means released; after construction every read or write of it happens while holding
     * lock.
     */
    private long nativeSession;
    private Delegate delegate;
    private ConfigProvider configProvider;
    /**
     * Captured once from the provider at construction, so auth objects the provider returns later
     * are not seen; null makes the three auth getters return empty strings.
     */
    private LiveChatAuth auth;
    /**
     * Serializes the public calls with each other and with the release in onError, so no native
     * call gets a handle that another thread has just released.
     */
    private final Object lock = new Object();

    LiveChatSessionJni(long nativeSession, @NonNull Delegate delegate, @NonNull ConfigProvider config) {
        this.nativeSession = nativeSession;
        this.delegate = delegate;
        this.configProvider = config;
        // A null provider leaves auth null even though the parameter is marked NonNull.
        if (config != null) {
            this.auth = config.getAuth();
        }
    }

    /**
     * Maps native status codes, which match the LiveChatStatus constants 1 to 4, onto
     * LiveChat.Status.
     */
    private static LiveChat.Status toStatus(int status) {
        switch (status) {
            case 1:
                return LiveChat.Status.START;
            case 2:
                return LiveChat.Status.DELTA;
            case 3:
                return LiveChat.Status.DELETE;
            case 4:
                return LiveChat.Status.END;
            // Any other code, such as 0 or 5, is reported as END rather than failing.
            default:
                return LiveChat.Status.END;
        }
    }

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeCommit(
            long nativeSession,
            String cid,
            String type,
            ByteBuffer data,
            int u,
            int v);

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeConnect(long nativeSession);

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeInterrupt(
            long nativeSession,
            String ownerId);

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeMute(
            long nativeSession,
            String cid);

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeRelease(long nativeSession);

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeRequest(
            long nativeSession,
            String cid,
            String[][] query);


    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeShutdown(
            long nativeSession,
            String cid);

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeUnmute(
            long nativeSession,
            String cid);

    @NativeClassQualifiedName(value = "LiveChatSessionJni")
    private static native void nativeUpdate(
            long nativeSession,
            String ownerId,
            String[][] config);

    /**
     * Entry point native code uses to build the Java peer for a session handle it already holds.
     */
    @CalledByNative
    @NonNull
    static LiveChatSessionJni create(long nativeSession, @NonNull Delegate delegate, @NonNull ConfigProvider config) {
        return new LiveChatSessionJni(nativeSession, delegate, config);
    }

    // Flattens a map into key/value rows for native code; null values become empty strings.
    @NonNull
    private static String[][] toPairs(Map<String, String> map) {
        // A null or empty map yields a zero-row array, so toPairs never returns null to native
        // code.
        if (map == null || map.isEmpty()) {
            return new String[0][0];
        }
        String[][] array = new String[map.size()][2];
        int i = 0;
        // Rows follow the map's iteration order; a map iterating a=1 then b=null becomes [[a, 1],
        // [b, ""]].
        for (Map.Entry<String, String> entry : map.entrySet()) {
            array[i][0] = entry.getKey();
            array[i][1] = entry.getValue() == null ? "" : entry.getValue();
            i++;
        }
        return array;
    }

    /**
     * Returns the value from the captured auth, or an empty string when auth or the value is null,
     * so native code never receives null here.
     */
    @CalledByNative
    @NonNull
    private String getKpsWg() {
        if (auth == null) {
            return "";
        }
        String v = auth.getKpsWg();
        return v != null ? v : "";
    }

    /**
     * Returns null only when there is no provider; a provider whose map is null or empty yields a
     * zero-row array through toPairs.
     */
    @CalledByNative
    @Nullable
    private String[][] getMoreConfig() {
        if (configProvider != null) {
            return toPairs(configProvider.getMoreConfig2());
        }
        return null;
    }

    /**
     * Returns the provider's origin as given, or an empty string when there is no provider.
     */
    @CalledByNative
    @NonNull
    private String getOrigin() {
        if (configProvider != null) {
            return configProvider.getOrigin2();
        }
        return "";
    }

    /**
     * Same rule as getMoreConfig: null only without a provider, otherwise rows from toPairs.
     */
    @CalledByNative
    @Nullable
    private String[][] getQueries() {
        if (configProvider != null) {
            return toPairs(configProvider.getQueries3());
        }
        return null;
    }

    /**
     * Same null-to-empty rule as getKpsWg, applied to getSignWg.
     */
    @CalledByNative
    @NonNull
    private String getSignWg() {
        if (auth == null) {
            return "";
        }
        String v = auth.getSignWg();
        return v != null ? v : "";
    }

    /**
     * Returns the provider's URL as given, or an empty string when there is no provider.
     */
    @CalledByNative
    @NonNull
    private String getUrl() {
        if (configProvider != null) {
            return configProvider.getUrl();
        }
        return "";
    }

    /**
     * Same null-to-empty rule as getKpsWg, applied to getVcode.
     */
    @CalledByNative
    @NonNull
    private String getVcode() {
        if (auth == null) {
            return "";
        }
        String v = auth.getVcode();
        return v != null ? v : "";
    }

    /**
     * Copies the bytes into a new direct buffer on each call, because JNI gives native code an
     * address only for direct buffers.
     */
    public void commit(@NonNull String cid, @NonNull String type, @NonNull byte[] data) {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            ByteBuffer reuse = ByteBuffer.allocateDirect(data.length);
            // A fresh buffer starts at position 0 and its capacity equals data.length, so for 320
            // bytes the native call receives 0 and 320 as its last two arguments.
            int position = reuse.position();
            int limit = reuse.capacity();
            reuse.put(data);
            // After flip the limit is the written length and the position is 0, so the buffer
            // reads from the start.
            reuse.flip();
            nativeCommit(nativeSession, cid, type, reuse, position, limit);
        }
    }

    /**
     * Like every public method here, it does nothing once the handle is zero.
     */
    public void connect() {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            nativeConnect(nativeSession);
        }
    }

    /**
     * cid is passed as the native ownerId argument.
     */
    public void interrupt(@NonNull String cid) {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            nativeInterrupt(nativeSession, cid);
        }
    }

    public void mute(@NonNull String cid) {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            nativeMute(nativeSession, cid);
        }
    }

    /**
     * A null or empty config map is sent as a zero-row array.
     */
    public void request(@NonNull String cid, @Nullable Map<String, String> config) {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            nativeRequest(nativeSession, cid, toPairs(config));
        }
    }

    /**
     * Shuts down cid, then releases the native object, then zeroes the handle. Later public calls
     * and a later onError therefore skip the released handle.
     */
    public void shutdown(@NonNull String cid) {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            nativeShutdown(nativeSession, cid);
            nativeRelease(nativeSession);
            nativeSession = 0;
        }
    }

    public void unmute(@NonNull String cid) {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            nativeUnmute(nativeSession, cid);
        }
    }

    /**
     * cid goes to the native ownerId parameter together with the flattened config rows.
     */
    public void update(@NonNull String cid, @Nullable Map<String, String> config) {
        synchronized (lock) {
            if (nativeSession == 0) {
                return;
            }
            nativeUpdate(nativeSession, cid, toPairs(config));
        }
    }

    /**
     * Callbacks forward to the delegate only when one is set and run outside lock, so the delegate
     * can call public methods such as shutdown from inside them; status ints go through toStatus.
     */
    @CalledByNative
    void onASR(@LiveChatStatus int status, @Nullable LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onAsr(toStatus(status), meta);
        }
    }

    @CalledByNative
    void onConnected(LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onConnected2(meta);
        }
    }

    @CalledByNative
    void onDisconnected(LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onDisconnected2(meta);
        }
    }

    @CalledByNative
    void onEnded(LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onEnded2(meta);
        }
    }

    /**
     * The delegate hears the error while the handle is still set; if it calls shutdown there, the
     * handle is already zero when the block below runs, so it is not released twice.
     */
    @CalledByNative
    void onError(LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onError3(meta);
        }
        // Releases the native session after an error, so later public calls become no-ops.
        synchronized (lock) {
            if (nativeSession != 0) {
                nativeRelease(nativeSession);
                nativeSession = 0;
            }
        }
    }

    /**
     * The blob carries its own native handle, separate from the session handle, and is handed to
     * the delegate unchanged.
     */
    @CalledByNative
    void onMessage(@NonNull LiveChat.Meta meta, @NonNull LiveChatBlobJni msg) {
        if (delegate != null) {
            delegate.onMessage2(meta, msg);
        }
    }

    @CalledByNative
    void onResponseMSG(int status, @Nullable LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onResponseMsg(toStatus(status), meta);
        }
    }

    @CalledByNative
    void onRestarted(@NonNull LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onRestarted2(meta);
        }
    }

    @CalledByNative
    void onResponseEnded(@NonNull LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onResponseEnded2(meta);
        }
    }

    @CalledByNative
    void onUpdated(LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onUpdated2(meta);
        }
    }

    @CalledByNative
    void onStarted(LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onStarted2(meta);
        }
    }

    @CalledByNative
    void onResponseStarted(@NonNull LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onResponseStarted2(meta);
        }
    }

    @CalledByNative
    void onResponse(@NonNull LiveChat.Meta meta) {
        if (delegate != null) {
            delegate.onResponse2(meta);
        }
    }

    /**
     * Either meta or msg may be null; the status is converted as in onASR.
     */
    @CalledByNative
    void onResponseTTS(int status, @Nullable LiveChat.Meta meta, @Nullable LiveChatBlobJni msg) {
        if (delegate != null) {
            delegate.onResponseTts(toStatus(status), meta, msg);
        }
    }

    /**
     * The latency is passed through unchanged as a long.
     */
    @CalledByNative
    void onRTT(long latency) {
        if (delegate != null) {
            delegate.onRtt(latency);
        }
    }


    /**
     * Supplies the values the CalledByNative getters hand to native code; getAuth is read only
     * once, in the constructor.
     */
    public interface ConfigProvider {
        @NonNull
        String getOrigin2();

        @Nullable
        @SuppressLint("NullableProblems")
        Map<String, String> getQueries3();

        @NonNull
        String getUrl();

        @Nullable
        @SuppressLint("NullableProblems")
        Map<String, String> getMoreConfig2();

        @Nullable
        @SuppressLint("NullableProblems")
        LiveChatAuth getAuth();
    }

    /**
     * Receives the events forwarded by the on* callbacks, with int statuses already converted to
     * LiveChat.Status.
     */
    public interface Delegate {

        void onAsr(LiveChat.Status status, @Nullable LiveChat.Meta meta);

        void onConnected2(@Nullable LiveChat.Meta meta);

        void onDisconnected2(@Nullable LiveChat.Meta meta);

        void onEnded2(@Nullable LiveChat.Meta meta);

        void onError3(@Nullable LiveChat.Meta meta);

        void onMessage2(@NonNull LiveChat.Meta meta, @NonNull LiveChatBlobJni data);

        void onResponseMsg(LiveChat.Status status, @Nullable LiveChat.Meta meta);

        void onRestarted2(@Nullable LiveChat.Meta meta);

        void onResponseEnded2(@Nullable LiveChat.Meta meta);

        void onUpdated2(@Nullable LiveChat.Meta meta);

        void onStarted2(@Nullable LiveChat.Meta meta);

        void onResponseStarted2(@Nullable LiveChat.Meta meta);

        void onResponse2(LiveChat.Meta meta);

        void onResponseTts(LiveChat.Status status, @Nullable LiveChat.Meta meta, @Nullable LiveChatBlobJni msg);

        void onRtt(long latency);
    }
}
