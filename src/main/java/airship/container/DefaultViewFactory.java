/*
 * Builds the parts of an airship container from an AirShipConfig: action bar, banner, content and
 * slide bar. The enter and exit animation strings, compared with AirshipBarType desc values,
 * decide which bars exist, how tall the slide bar is and whether web content has rounded corners.
 * For content, type "window" yields an AirShipContentWindow whose inner window is filled when the
 * EventDispatcher message's WindowAttachListener is called, or at once with a DefaultContentWindow
 * for an unknown subtitle. Every other type yields a fully wired AirShipContentWebView. A null
 * return means that slot gets no view.
 */
package airship.container;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.airship2.AirShipWindowPresenter;
import app.airship.AirshipLinks;
import app.airship.webview.AirShipWebViewCallback;
import app.keyboard.StatusBarHelper;
import message.EventDispatcher;
import message.MessageIds;
import app.sysinfo.DimenUtil;
import t0js.T0JsWhitelist;

import com.alrivik.feature.airship.AirShipStatistics;
import com.alrivik.feature.airship.AirshipBarType;
import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.feature.airship.container.AirShipHost;
import com.alrivik.feature.airship.widget.AirShipActionBar;
import com.alrivik.feature.airship.widget.AirShipBanner;
import com.alrivik.feature.airship.widget.AirShipSlideBar;
import com.alrivik.feature.airship.widget.webview.AirShipContentWebView;
import com.alrivik.feature.airship.widget.webview.AirShipPresenterImpl;
import com.alrivik.feature.airship.widget.window.AirShipContentWindow;
import com.alrivik.feature.airship.widget.window.DefaultContentWindow;
import com.alrivik.feature.video.web.IWebVideoContainer;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

public class DefaultViewFactory implements ViewFactory {

    @Override
    public View createActionBar(Context context, AirShipHost host, AirShipConfig config) {
        // The bar exists only when the enter animation equals NORMAL's desc; any other value
        // returns null.
        View bar = null;
        if (AirshipBarType.NORMAL.desc.equals(config.getEnterAnim())) {
            AirShipActionBar actionBar = new AirShipActionBar(context);
            bar = actionBar;
            // The bar starts expanded only when the exit animation is NONE, which is also the case
            // where createSlideBar returns null.
            actionBar.setExpanded(AirshipBarType.NONE.desc.equals(config.getExitAnim()));
            int densityDpi = ResourceUtil.densityDpi;
            int height = DimenUtil.dpToPx(42.0f);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the bar spans the full width at a
            // fixed 42dp height.
            actionBar.setLayoutParams(new ViewGroup.LayoutParams(-1, height));
        }
        return bar;
    }

    @Override
    public View createBanner(Context context, AirShipHost host, AirShipConfig config, ActionHandler listener) {
        // A banner needs extra data with positive width and height and a non-empty image URL; for
        // example, width 0 returns null with no banner.
        if (config.getExtraData() == null
                || config.getExtraData().getWidth() <= 0
                || config.getExtraData().getHeight() <= 0
                || TextUtils.isEmpty(config.getExtraData().getImageUrl())) {
            return null;
        }
        AirShipBanner banner = new AirShipBanner(context, config, listener);
        banner.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return banner;
    }

    @Override
    public ContentView createContent(Context context, AirShipHost host, AirShipConfig config) {
        String type = config.getType();
        // 65535 starts as a "no match" value that is not 0, so only an exact "window" reaches the
        // window path; "web" (index 1) and any unknown type such as "foo" (index 65535) build a
        // web view, and a null type throws at hashCode.
        char typeIndex = 65535;
        int hashCode = type.hashCode();
        // A hash match alone is not enough; equals must also pass before an index is set.
        if (hashCode != -787751952) {
            if (hashCode == 117588 && type.equals("web")) {
                typeIndex = 1;
            }
        } else if (type.equals("window")) {
            typeIndex = 0;
        }
        if (typeIndex != 0) {
            AirShipContentWebView webView = new AirShipContentWebView(context);
            // Rounded corners apply only when both animations are NONE, which is exactly when
            // neither the action bar nor the slide bar is created.
            boolean rounded = AirshipBarType.NONE.desc.equals(config.getEnterAnim())
                    && AirshipBarType.NONE.desc.equals(config.getExitAnim());
            webView.setRoundedCorner(rounded);
            ContainerWebViewListener callback = new ContainerWebViewListener(this, host);
            HistoryListener historyListener = new HistoryListener(this);
            webView.setWebCallback(callback);
            // The media player info provider is set only when the host's video container is an
            // IWebVideoContainer; otherwise it is left unset.
            if (host.getVideoContainer() instanceof IWebVideoContainer) {
                IWebVideoContainer webVideoContainer = (IWebVideoContainer) host.getVideoContainer();
                webView.setMediaPlayerInfoProvider(webVideoContainer.createMediaPlayerInfoProvider(
                        webVideoContainer.getWebMediaPlayerFullScreenHandler()));
            }
            AirShipPresenterImpl webPresenter = new AirShipPresenterImpl(context, webView);
            WebWindowParams extData = config.getWebWindow();
            // The title-hint script is injected only with a non-empty hint and a channel that
            // T0JsWhitelist allows.
            if (extData != null && !TextUtils.isEmpty(extData.webTitleHint)
                    && T0JsWhitelist.isAllowed(extData.channel)) {
                webPresenter.injectT0JS(extData.webTitleHint, extData.isSecure);
            }
            // Callback, presenter and history listener are all attached before initWebView runs
            // last with the same WebWindowParams, which may be null.
            webView.setWebViewCallback(new AirShipWebViewCallback(context, webView, webPresenter));
            webView.setPresenter(webPresenter);
            webView.setBackForwardListListener(historyListener);
            webView.initWebView(config.getWebWindow());
            return webView;
        }
        // Window path: subtitle picks the target page, and the entry value is passed on as the
        // channel for statistics.
        String subtitle = config.getSubtitle();
        String airShipEntry = config.getEntry().value();
        AirShipContentWindow contentWindow = new AirShipContentWindow(context);
        contentWindow.setPresenter(new AirShipWindowPresenter(context, contentWindow, host.getAirShipWindow()));
        AirshipLinks bridgeLinks = new AirshipLinks();
        // The message defaults to MSG_OPEN_DEEP_LINK_WINDOW; "novel" and "comics" switch it to
        // MSG_OPEN_NOVEL_HOME. For example, "comics" sends auto_enter true, from_homepage true,
        // container "airship" and index 2, while "novel" sends the same map without index.
        Message message = new Message();
        message.what = MessageIds.MSG_OPEN_DEEP_LINK_WINDOW;
        HashMap<String, Object> map = new HashMap<>();
        if ("novel".equals(subtitle)) {
            message.what = MessageIds.MSG_OPEN_NOVEL_HOME;
            map.put("auto_enter", true);
            map.put("from_homepage", true);
            map.put("container", "airship");
        } else {
            if ("comics".equals(subtitle)) {
                message.what = MessageIds.MSG_OPEN_NOVEL_HOME;
                map.put("auto_enter", true);
                map.put("from_homepage", true);
                map.put("container", "airship");
                map.put("index", 2);
            } else if (bridgeLinks.hasKey(subtitle)) {
                // A subtitle known to AirshipLinks uses its mapped URL unless config.getUrl() is
                // non-empty, which then overrides it.
                String deepLink = bridgeLinks.getUrl(subtitle);
                if (!TextUtils.isEmpty(config.getUrl())) {
                    deepLink = config.getUrl();
                }
                map.put("deep_link", deepLink);
            } else {
                // An unknown subtitle is reported with a false flag and the known key list, gets a
                // DefaultContentWindow at once, and sends no message.
                String keys = bridgeLinks.listKeys();
                AirShipStatistics.sendMatchPageStat(subtitle, false, keys, airShipEntry);
                DefaultContentWindow defaultContentWindow = new DefaultContentWindow(context);
                contentWindow.setWindow(defaultContentWindow);
                return contentWindow;
            }
        }
        // Every sent message carries this listener under "result"; the content window is returned
        // right after sending, and its inner window is set whenever the receiver calls the
        // listener.
        map.put("result", new WindowAttachListener(subtitle, bridgeLinks, airShipEntry, context, contentWindow));
        message.obj = map;
        EventDispatcher.getInstance().sendMessage(message);
        return contentWindow;
    }

    @Override
    public View createSlideBar(Context context, AirShipHost host, AirShipConfig config) {
        // An exit animation of NONE means no slide bar.
        if (AirshipBarType.NONE.desc.equals(config.getExitAnim())) {
            return null;
        }
        View slideBar = new AirShipSlideBar(context);
        int height;
        String type = config.getType();
        // Only an exact "window" gets index 0 and the status bar height; any other type gets 33dp.
        // A non-NONE enter animation then overrides both with 18dp, so "window" with enter NONE
        // uses the status bar height, and "web" with enter NORMAL uses 18dp.
        byte typeIndex = -1;
        switch (type.hashCode()) {
            case -787751952:
                if (type.equals("window")) {
                    typeIndex = 0;
                }
                break;
            case 117588:
                if (type.equals("web")) {
                    typeIndex = 1;
                }
                break;
            default:
                break;
        }
        if (typeIndex != 0) {
            int densityDpi = ResourceUtil.densityDpi;
            height = DimenUtil.dpToPx(33.0F);
        } else {
            height = StatusBarHelper.getStatusBarHeight();
        }
        if (!AirshipBarType.NONE.desc.equals(config.getEnterAnim())) {
            int densityDpi = ResourceUtil.densityDpi;
            height = DimenUtil.dpToPx(18.0F);
        }
        slideBar.setLayoutParams(new ViewGroup.LayoutParams(-1, height));
        return slideBar;
    }
}
