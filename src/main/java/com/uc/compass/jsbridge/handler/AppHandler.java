/*
 * Serves the "app" bridge module, whose only action, "attached", reports whether the host
 * container around the calling web view is attached. isAttached walks up from the web view's view
 * to the nearest IHostContainer parent and reads its state. handle passes that value to the
 * callback, and any other action goes to rejectMissingMethod.
 */
package com.uc.compass.jsbridge.handler;

import android.view.View;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.export.view.IHostContainer;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;

import java.util.List;

public class AppHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "app";

    /**
     * Returns null rather than false when the web view, its view or a host container parent is
     * missing, so JS receives null when the state is unknown.
     */
    public static Boolean isAttached(ICompassWebView webView) {
        View view = null;
        if (webView != null) {
            view = webView.getView();
        }
        IHostContainer container = null;
        if (view != null) {
            container = CommonUtil.findParent(view, IHostContainer.class);
        }

        if (container != null) {
            return Boolean.valueOf(container.isAttached());
        }
        return null;
    }

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public List<String> exports() {
        // Gives no export list; the result is null rather than an empty list.
        return null;
    }

    @Override // com.uc.compass.jsbridge.AbstractJSBridgeHandler
    public void handle(IJSBridgeContext iJSBridgeContext, ICompassWebView iCompassWebView, String action, String data, IDataCallback<Object> iDataCallback) {
        TraceEvent scoped = TraceEvent.scoped("AppHandler.handle");
        try {
            char c2 = 65535;
            // The hashCode test only narrows the match and equals confirms it, so c2 is 0 only for
            // exactly "attached".
            if (action.hashCode() == 538738084 && action.equals("attached")) {
                c2 = 0;
            }
            if (c2 != 0) {
                rejectMissingMethod(action, iDataCallback);
            } else {
                Boolean isAttached = isAttached(iCompassWebView);
                if (iDataCallback != null) {
                    iDataCallback.onSuccess(isAttached);
                }
            }
            // Closes the trace scope on the normal path. The catch block closes it on failure and
            // adds any close error as suppressed before rethrowing.
            if (scoped != null) {
                scoped.close();
            }
        } catch (Throwable th) {
            if (scoped != null) {
                try {
                    scoped.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }
}
