/*
 * Immutable pair of a ClientOwner and a listener; the constructor takes a
 * WebMessageCallbackAdapter and stores it under the WebMessageListener type.
 */
package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.WebMessageListener;
import com.uc.sdk_glue.webkit.WebMessageCallbackAdapter;

public final class ClientHolder {
    public final ClientOwner owner;
    public final WebMessageListener client;

    public ClientHolder(ClientOwner owner, WebMessageCallbackAdapter client) {
        this.owner = owner;
        this.client = client;
    }
}
