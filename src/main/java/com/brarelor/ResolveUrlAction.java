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
        String url = (String) value;
        Object result;
        try {
            // Network URLs are resolved in the background; others are returned as they are
            if (URLUtil.isNetworkUrl(url)) {
                // runBlocking holds the calling thread until the background lookup finishes.
                url = BuildersKt.runBlocking(AppDispatchers.BACKGROUND, new BrareLorMainWindow$2$1$1$1$1$1$result$1$1$1(url, null));
            }
            result = Result.constructor_impl(url);
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        // Any failure becomes "", so callers cannot tell an error from an empty result.
        return (String) (Result.isFailure_impl(result) ? "" : result);
    }
}
