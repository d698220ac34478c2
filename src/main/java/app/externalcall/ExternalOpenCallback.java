/*
 * Receives the current window and, for web windows only, shows a banner asking whether to allow
 * opening an external app, wired to a BrivaTiaCallback. It picks the banner layout from the style
 * key, derives an inverted flag from a CMS switch and the address bar's toolbar type, and prepares
 * the shared dismiss array and start time. It then asks PopupBannerManager to show the banner.
 * Only when that succeeds does it switch the toolbox to the web-protect style and send a show
 * stat. Any other window leaves everything unchanged.
 */
package app.externalcall;

import android.content.Context;
import android.webkit.ValueCallback;

import app.zalbetro.SmartBlockULog;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import app.brivatia.PopupBannerManager;
import app.security.check.ActionThrottle;

import cms.PelreTo;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.IDialogDismissType;
import com.alrivik.ui.resource.ResourceUtil;

import config.ConfigHolder;

import toolbar.ToolboxStyleHelper;

import java.util.HashMap;

import result.LaundryResult;

public final class ExternalOpenCallback implements ValueCallback {
    public final ExternalAppHandler handler;
    public final String host;
    public final Context context;
    public final String targetUrl;
    public final String title;
    public final String scheme;
    public final LaundryResult callbackData;
    public final String packageName;
    public final String source;
    public final String extra;

    public ExternalOpenCallback(ExternalAppHandler handler, String host, Context context,
                          String targetUrl, String title, String scheme,
                          LaundryResult callbackData, String packageName,
                          String source, String extra) {
        this.handler = handler;
        this.host = host;
        this.context = context;
        this.targetUrl = targetUrl;
        this.title = title;
        this.scheme = scheme;
        this.callbackData = callbackData;
        this.packageName = packageName;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(Object value) {
        final String host = this.host;
        final Context context = this.context;
        final String targetUrl = this.targetUrl;
        final String title = this.title;
        final String scheme = this.scheme;
        final LaundryResult callbackData = this.callbackData;
        final String packageName = this.packageName;
        final String source = this.source;
        final String extra = this.extra;

        // A value that is not an AbsWindow throws here. A null value passes the cast and fails the
        // instanceof test, so nothing is shown.
        AbsWindow window = (AbsWindow) value;
        if (window instanceof WebWindow) {
            WebWindow tempWindow = (WebWindow) window;
            // Inverted starts true only when the CMS flag is off, which is its default. It stays
            // true only if there is no address bar or the toolbar type is 3 or 5. For example,
            // flag off with type 3 gives true, flag off with type 1 gives false, and flag on
            // always gives false.
            boolean inverted = !PelreTo.getBoolean("cms_intercept_alter_ab_test", false);
            if (inverted && tempWindow.getAddressBar() != null
                    && tempWindow.getAddressBar().getToolbarType() != 3
                    && tempWindow.getAddressBar().getToolbarType() != 5) {
                inverted = false;
            }

            BannerInfo bannerInfo;
            // The "default" style key selects the WebPopupsBanner layout, which sets a detail
            // string. Any other key, including null, selects the ToolBarPopBanner layout with a
            // subtitle and left/right button texts.
            if (StringUtils2.equalsNullSafe(
                    "default",
                    ConfigHolder.getInstance().getStyleKey())) {

                WebPopupsBanner.BannerParams params = new WebPopupsBanner.BannerParams();
                params.inverted = inverted;
                params.title = ResourceUtil.getString(R.string.text_allow_open_external_app);
                params.secondaryText = ResourceUtil.getString(R.string.text_cancel);
                params.primaryText = ResourceUtil.getString(R.string.text_allow);
                params.detail = ResourceUtil.getString(R.string.external_app_allow_ckeck_box);
                bannerInfo = params;
            } else {
                ToolBarPopBanner.BannerParams params = new ToolBarPopBanner.BannerParams();
                params.inverted = inverted;
                params.title = ResourceUtil.getString(R.string.text_allow_open_external_app);
                params.subtitle = ResourceUtil.getString(R.string.text_leave_quark_app);
                params.leftButtonText = ResourceUtil.getString(R.string.text_cancel);
                params.rightButtonText = ResourceUtil.getString(R.string.text_allow);
                bannerInfo = params;
            }
            // Recorded before the show attempt, so the duration BrivaTiaCallback reports on
            // dismissal counts from here.
            long startTime = System.currentTimeMillis();
            // A one-element array that BrivaTiaCallback's click handlers write and onDismissed
            // reads. It stays OTHER when the banner goes away without a button.
            IDialogDismissType[] types = new IDialogDismissType[1];
            types[0] = IDialogDismissType.OTHER;
            final ExternalAppHandler handler = this.handler;
            BrivaTiaCallback callback = new BrivaTiaCallback(handler, types,
                    context, targetUrl, title, host, scheme,
                    callbackData, packageName, source, extra, startTime);

            PopupBannerManager popupBannerManager = PopupBannerManager.getInstance();
            // True while the throttle interval for this host has not yet passed. It is handed to
            // the manager as the third argument.
            boolean notActionRecent = !ActionThrottle.getInstance().isIntervalPassed(host);
            boolean shown = popupBannerManager.tryShowOnWebWindow(
                    tempWindow, 5000L, notActionRecent, bannerInfo, callback);

            SmartBlockULog.log("是否有弹调端弹窗 = " + shown);
            // The style change and the show stat both depend on the manager's result, so a banner
            // that was refused leaves the toolbox untouched.
            if (shown) {
                ToolboxStyleHelper.applyStyle(
                        tempWindow, ToolboxSniffStyle.WEB_PROTECT, true);
                if (tempWindow.getAddressBar() != null) {
                    AddressBarToolbar bar =
                            tempWindow.getAddressBar().getAddressToolbar();
                    String title2 = tempWindow.getTitle();
                    String url = tempWindow.getUrl();
                    // The show event is sent only when the address bar has an address toolbar. The
                    // window's title and url are read before this check.
                    if (bar != null) {
                        StatEvent event = StatEvent.create(
                                "Page_external_web", "protect_tips_show",
                                SpmUtils.withPrefixAndTwoParts(
                                        "9132271", "toolbar", "protect"),
                                "webprotect");

                        HashMap<String, String> args = new HashMap<>();
                        // tips_show is added only for a SmartToolboxToolbar that has a toolbox
                        // button: "1" when that button is checked, "0" otherwise. The cast assumes
                        // the button is a ToolbarItemView.
                        if (bar instanceof SmartToolboxToolbar
                                && bar.getToolboxBtn() != null) {
                            args.put("tips_show",
                                    (((ToolbarItemView) bar.getToolboxBtn()).isChecked()
                                            ? "1" : "0"));
                        }

                        args.put("title", title2);
                        args.put("type", "stop_jump");
                        args.put("url", url);
                        StatAgent.trackSimpleEventWithMap(event, args);
                    }
                }
            }
        }
    }
}
