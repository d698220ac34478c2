/*
 * Delivers keyed data plus extra string fields, or a keyed error code and message; onError may
 * throw RemoteException.
 */
package com.alrivik.feature.wama.callback;

import android.os.RemoteException;

import java.util.Map;

public interface ImageAlgoCallback {
    void onData(String key, Map<String, Object> data, Map<String, String> extra);

    void onError(String key, int code, String message) throws RemoteException;
}
