// Stand-in for the maker's push channel SDK (not taken from any registry): a plain stand-in. Clients are kept per
// tag; binding an app records the receiver and reports that the push service is unavailable.
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ACCSClient {
    /** The error code a bind reports: no push service is reachable. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;
    private static final Map<String, ACCSClient> CLIENTS = new HashMap<>();

    private final AccsClientConfig config;
    private IAppReceiver receiver;

    private ACCSClient(AccsClientConfig config) {
        this.config = config;
    }

    public static synchronized void init(Context context, AccsClientConfig config) {
        AccsClientConfig.register(config);
        CLIENTS.put(config.getTag(), new ACCSClient(config));
    }

    public static synchronized ACCSClient getAccsClient(String tag) {
        return CLIENTS.get(tag);
    }

    public void bindApp(String ttid, IAppReceiver receiver) {
        this.receiver = receiver;
        if (receiver != null) {
            receiver.onBindApp(ERROR_SERVICE_UNAVAILABLE);
        }
    }
}
