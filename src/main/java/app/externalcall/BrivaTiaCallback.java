/*
 * Handles the clicks on the banner that asks whether to open another app. Each button handler
 * writes its dismiss type into a one-element array shared with the creator, and onDismissed
 * reports that type along with the time elapsed since startTime, so the click must land before the
 * dismissal to be counted. The checkbox stores a pending flag on the handler. Allow then launches
 * and, if the flag is set, adds the scheme and target to the white list. Cancel adds them to the
 * black list under the same condition.
 */
package app.externalcall;

import android.content.Context;

import app.brivatia.PopupBannerManager;

import com.alrivik.feature.webwindow.smartprotect.SmartBlockStats;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.prodialog.IDialogDismissType;

import result.LaundryResult;

/**
 * Click listener of the banner that asks whether to open an external app.
 */
class BrivaTiaCallback implements PopupClickListener {
    final ExternalAppHandler handler;
    /**
     * Must hold at least one element. Index 0 is written by onClose, onLinkClick and onTextClick
     * and read by onDismissed, so it keeps whatever the creator stored there when no button was
     * pressed.
     */
    final IDialogDismissType[] dismissTypes;
    final Context context;
    final String pageUrl;
    final String targetUrl;
    final String host;
    final String scheme;
    final LaundryResult callbackData;
    final String packageName;
    final String source;
    final String extra;
    /**
     * Taken from System.currentTimeMillis() by the creator. For example, start 1000 and dismissal
     * at 4500 report a duration of 3500.
     */
    final long startTime;

    BrivaTiaCallback(ExternalAppHandler handler, IDialogDismissType[] dismissTypes,
                      Context context, String pageUrl, String targetUrl,
                      String host, String scheme, LaundryResult callbackData,
                      String packageName, String source, String extra,
                      long startTime) {
        this.handler = handler;
        this.dismissTypes = dismissTypes;
        this.context = context;
        this.pageUrl = pageUrl;
        this.targetUrl = targetUrl;
        this.host = host;
        this.scheme = scheme;
        this.callbackData = callbackData;
        this.packageName = packageName;
        this.source = source;
        this.extra = extra;
        this.startTime = startTime;
    }

    @Override
    public void onClose() {
        dismissTypes[0] = IDialogDismissType.CLOSE_BTN;
        // Clears the shared showing flag on the banner manager singleton. Only a close does this
        // here.
        PopupBannerManager.getInstance().setBannerShowing(false);
        SmartBlockStats.reportProtectTipsClick("close", "stop_jump");
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The checkbox state lives on the handler, not in this object, so onLinkClick and
        // onTextClick read it back through ExternalAppHandler.isLaunchPending.
        ExternalAppHandler.setLaunchPending(handler, isChecked);
        SmartBlockStats.reportProtectTipsClick("remember", "stop_jump");
    }

    @Override
    public void onDismissed(WebPopupsBanner.DismissType reason) {
        ExternalSchemeStats.reportBannerDismiss(
                host, pageUrl, scheme, packageName,
                dismissTypes[0], System.currentTimeMillis() - startTime);
    }

    @Override
    public void onLinkClick() {
        dismissTypes[0] = IDialogDismissType.NO_BTN;
        // Declining is remembered only while the checkbox is set; otherwise nothing is stored and
        // only stats are sent.
        if (ExternalAppHandler.isLaunchPending(handler)) {
            ExternalAppHandler.addBlackItem(handler, scheme, targetUrl);
        }
        ExternalAppHandler.reportAppOpen(handler, false, source, host, extra);
        SmartBlockStats.reportProtectTipsClick("cancel", "stop_jump");
    }

    @Override
    public void onPrimaryAction() {
    }

    @Override
    public void onSecondaryAction() {
    }

    @Override
    public void onShow() {
        ExternalSchemeStats.reportBannerShow(host, pageUrl, scheme, packageName);
    }

    @Override
    public void onTextClick() {
        dismissTypes[0] = IDialogDismissType.YES_BTN;
        // The launch happens whatever the checkbox state. The white-list entry is added after the
        // launch and only when the flag is set.
        ExternalAppHandler.doLaunch(handler, context, pageUrl, targetUrl,
                host, scheme, callbackData, packageName, "external_banner_open");
        if (ExternalAppHandler.isLaunchPending(handler)) {
            handler.addWhiteItem(scheme, targetUrl);
        }
        SmartBlockStats.reportProtectTipsClick("allow", "stop_jump");
    }
}
