/*
 * Routes JS bridge calls for the bar handler to the title bar attached to the calling web view.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.page.singlepage.BaseCompassBarView;
import com.uc.compass.page.singlepage.CompassPageProvider;

import java.util.List;

public class BarHandler extends AbstractJSBridgeHandler {

    public static final String NAME = "bar";

    @Override
    public List<String> exports() {
        // The exported method names come from BaseCompassBarView, so the bar view decides which
        // calls this handler accepts.
        return BaseCompassBarView.exports();
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String eventStringData,
                       IDataCallback<Object> callback) {

        // The title bar is looked up on each call from the underlying web view. If none is found,
        // the request is dropped and the callback is never invoked.
        BaseCompassBarView title = CompassPageProvider.getTitleBar(webView.getWebView());
        if (null != title) {
            title.jsEvent(context, webView, method, eventStringData, callback);
        }
    }
}
