package com.brarelor;

import com.ucweb.common.util.network.URLUtil;

import app.functions.BooleanCallback;

import dispatchers.AppDispatchers;

import kotlin.Result;
import kotlin.ResultKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;


public final class HistoryUrlSyncFunction implements BooleanCallback {
    public final CoroutineScope coroutineScope;
    public final BrareLorMainViewControllerV2 controller;

    public HistoryUrlSyncFunction(CoroutineScope coroutineScope, BrareLorMainViewControllerV2 controller) {
        this.coroutineScope = coroutineScope;
        this.controller = controller;
    }

    /**
     * Resolves network URLs on the IO dispatcher, blocking until done, adds the result to history
     * and returns it.
     */
    @Override
    public final Object invoke(Object p) {
        final BrareLorMainViewControllerV2 controller = this.controller;
        String url = (String) p;

        Object resultMethod;
        try {
            String urlToAdd = url;
            // Non-network URLs are added to history as given.
            if (URLUtil.isNetworkUrl(url)) {
                urlToAdd = (String) BuildersKt.runBlocking(AppDispatchers.io, new BrareLorMainViewControllerV2$handleSyncHistory$1$1$result$1$1$sync$1(url, null));
            }
            controller.getEditorContext().getHistoryList().add(urlToAdd);
            resultMethod = Result.constructor_impl(urlToAdd);
        } catch (Throwable th) {
            resultMethod = Result.constructor_impl(ResultKt.createFailure(th));
        }

        // Any failure, including a failure to resolve, returns an empty string, and nothing is
        // added to history.
        String ret = (String) (Result.isFailure_impl(resultMethod) ? "" : resultMethod);
        return ret;
    }
}
