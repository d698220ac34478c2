package com.efs.tracing;

import android.content.Context;

/**
 * Entry point of the tracing SDK. Loading this class (for example by reading version) sets up the
 * default trace provider, so TraceProvider.getInstance() is non-null afterwards; init then applies
 * the app's bid, uid and debug switch to every tracer built later.
 */
public final class TracingConstants {
    /** SDK version code. */
    public static int version = 1;

    static {
        ensureProvider();
    }

    private TracingConstants() {
    }

    public static void init(Context context, String appId, String appSecret, String uid, boolean debug) {
        TraceLog.setDebugEnabled(debug);
        TraceProvider provider = ensureProvider();
        TraceOptions options = new TraceOptions();
        if (provider.config != null) options.merge(provider.config);
        options.bid = appId;
        options.uid = uid;
        provider.config = options;
    }

    private static TraceProvider ensureProvider() {
        TraceProvider provider = TraceProvider.getInstance();
        if (provider == null) {
            synchronized (TracingConstants.class) {
                provider = TraceProvider.getInstance();
                if (provider == null) {
                    provider = TraceProvider.init(new TraceProviderBuilder().build());
                }
            }
        }
        return provider;
    }
}
