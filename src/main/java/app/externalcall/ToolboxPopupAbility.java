/*
 * Carries launch arguments from ExternalResolveCallback to ExternalAppHandler.launchAsync through
 * the toolbox message queue. Its priority is HIGH while ToolboxMsgManager is suppressed, a flag
 * handleExternalJump sets for user-started jumps, and LOW otherwise. It asks always to be
 * force-shown, and canHandle returns false. Dismissing it registers the banner manager's attach
 * watcher.
 */
package app.externalcall;

import android.content.Context;

import app.brivatia.PopupBannerManager;

import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;

import result.LaundryResult;

import toolbox.sniff.SniffPriority;
import toolbox.sniff.ToolboxMsgHandler;
import toolbox.sniff.ToolboxMsgManager;

/**
 * Toolbox message that starts the external app launch when it is shown.
 */
class ToolboxPopupAbility implements ToolboxMsgHandler {
    final ExternalAppHandler handler;
    final Context context;
    final String pageUrl;
    final String targetUrl;
    final String host;
    final String scheme;
    final String source;
    final String packageName;
    final LaundryResult callback;
    final String extra;

    ToolboxPopupAbility(ExternalAppHandler handler, Context context,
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
    public int priority() {
        // Read on each call, so the priority follows the flag at query time rather than at enqueue
        // time.
        return ToolboxMsgManager.getInstance().isSuppressed()
                ? SniffPriority.HIGH : SniffPriority.LOW;
    }

    @Override
    public boolean isForceShow() {
        return true;
    }

    @Override
    public boolean canHandle() {
        return false;
    }

    @Override
    public void dismiss() {
        PopupBannerManager.getInstance().registerAttachWatcher();
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.TOOLBOX;
    }

    @Override
    public boolean onShow() {
        // The launch starts as soon as the message is shown, with the stored values passed in
        // constructor order. onShow returns true afterwards.
        ExternalAppHandler.launchAsync(handler, context, pageUrl, targetUrl,
                host, scheme, source, packageName, callback, extra);
        return true;
    }
}
