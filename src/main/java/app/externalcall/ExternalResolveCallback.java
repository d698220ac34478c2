/*
 * Turns a resolved window into a deferred launch. For a web window, the stored fields are handed
 * unchanged to a new ToolboxPopupAbility and queued on ToolboxMsgManager, and the launch itself
 * happens later when the manager shows that message. Any other window drops the request, and
 * nothing is launched.
 */
package app.externalcall;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import result.LaundryResult;

import toolbox.sniff.ToolboxMsgManager;

/**
 * Receives the current window and queues the toolbox popup for it when it is a web window.
 */
public final class ExternalResolveCallback implements ValueCallback {
    public final ExternalAppHandler handler;
    public final Context context;
    public final String pageUrl;
    public final String targetUrl;
    public final String host;
    public final String scheme;
    public final String source;
    public final String packageName;
    public final LaundryResult callback;
    public final String extra;

    public ExternalResolveCallback(ExternalAppHandler handler, Context context,
                             String pageUrl, String targetUrl, String host,
                             String scheme, String source, String packageName,
                             LaundryResult callback, String extra) {
        this.handler = handler;
        this.context = context;
        this.pageUrl = pageUrl;
        this.targetUrl = targetUrl;
        this.host = host;
        this.scheme = scheme;
        this.source = source;
        this.packageName = packageName;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(Object value) {
        final Context context = this.context;
        final String pageUrl = this.pageUrl;
        final String targetUrl = this.targetUrl;
        final String host = this.host;
        final String scheme = this.scheme;
        final String source = this.source;
        final String packageName = this.packageName;
        final LaundryResult callback = this.callback;
        final String extra = this.extra;

        // A value that is not an AbsWindow throws on the cast. Null fails the instanceof test and
        // is ignored.
        AbsWindow tempWindow = (AbsWindow) value;
        if (tempWindow instanceof WebWindow) {
            ToolboxPopupAbility popupAbility = new ToolboxPopupAbility(
                    handler, context, pageUrl, targetUrl, host, scheme,
                    source, packageName, callback, extra);
            // The queued message's priority is read later from the manager's suppression flag, so
            // it follows whatever handleExternalJump last set.
            ToolboxMsgManager.getInstance().enqueue(tempWindow, popupAbility);
        }
    }
}
