/*
 * Callback that resolves an image URL: network URLs are handed to cacheNetImageBlocking and
 * replaced by its return value, while other strings are returned as given.
 */
package com.brarelor;

import com.ucweb.common.util.network.URLUtil;

import dispatcher.AppDispatchers;

import app.functions.BooleanCallback;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class ResolveUrlAction implements BooleanCallback {
    public final CoroutineScope scope;

    public ResolveUrlAction(CoroutineScope scope) {
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object value) {
        // A value that is not a String fails this cast, which the try below does not catch.
        String url = (String) value;
        Object result;
        try {
            // Network URLs are resolved in the background; others are returned as they are
            if (URLUtil.isNetworkUrl(url)) {
                url = BrareLorMainViewControllerV2.cacheNetImageBlocking(url);
            }
            result = url;
        } catch (Throwable e) {
            result = null;
        }
        // A caught Throwable sets result to null, and so does a null from caching; either way the
        // caller gets "".
        return (String) (result == null ? "" : result);
    }
}
