/*
 * Factory contract that NetworkManager uses to build sync and async HTTP clients.
 */
package com.uc.base.net;

import android.os.Looper;

public interface INetClientDelegate {
    IHttpClientSync createSyncClient();
    IHttpClientAsync createAsyncClient(IHttpEventListener listener, Looper looper);
    IHttpClientAsync createAsyncClient(IHttpEventListener listener);
}
