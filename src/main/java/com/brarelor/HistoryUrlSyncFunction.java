/*
 * Adds a URL to the editor's history list and returns the added string. A network URL is first
 * swapped for the value syncHistoryImageBlocking returns.
 */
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

    @Override
    public final Object invoke(Object p) {
        final BrareLorMainViewControllerV2 controller = this.controller;
        String url = (String) p;

        Object resultMethod;
        try {
            String urlToAdd = url;
            // Only network URLs are synced; any other string is added as given.
            if (URLUtil.isNetworkUrl(url)) {
                urlToAdd = controller.syncHistoryImageBlocking(url);
            }
            controller.getEditorContext().getHistoryList().add(urlToAdd);
            resultMethod = urlToAdd;
        } catch (Throwable th) {
            resultMethod = null;
        }

        // A null sync result also ends up as "".
        String ret = (String) (resultMethod == null ? "" : resultMethod);
        return ret;
    }
}
