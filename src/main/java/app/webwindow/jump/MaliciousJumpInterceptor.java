/*
 * Blocks navigations that a page starts toward another site without a user tap, then shows a toast
 * that lets the user visit anyway or mark the page as an ad. shouldIntercept applies the setting
 * and remote config, lets through trusted hosts, same-domain targets and allowed origins, then
 * reads gesture and hit-test headers to find a down or up trigger. An up trigger is blocked at
 * once. For a down trigger the final choice waits in gestureCallback until the touch ends: a real
 * tap loads the target, and anything else shows the toast. The window lifecycle hooks clear that
 * pending callback.
 */
package app.webwindow.jump;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.alrivik.feature.adblock.AdBlockManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowListener;
import com.alrivik.feature.webwindow.WebWindowPresenterContract;
import com.alrivik.feature.webwindow.data.MaliciousJumpConfigCmsData;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockStore;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.adrequest.DeeplinkRegistrar;
import app.cms.PelreTo;
import app.context2.AppContextHolder;
import settings.SettingsManager;
import app.webwindow.cms.MaliciousJumpGuard;
import math.random.NumberParser;

public class MaliciousJumpInterceptor implements WebWindowListener {

    /**
     * Matched as the exact host or a subdomain after a dot, so "evilquark.cn" does not match
     * "bririlin.cn".
     */
    private static final String[] TRUSTED_DOMAINS = {"sm.cn", "uc.cn", "bririlin.cn"};
    /**
     * Holds the pending decision for the latest down trigger. Each new trigger replaces it, and it
     * is removed from a window before replacement and on attach, detach, destroy and URL change.
     */
    private WebWindow.GestureCallback gestureCallback;


    /**
     * A URL is trusted when its lowercased host equals a listed domain or ends with a dot plus
     * one. Otherwise, including an empty URL or host, DeeplinkRegistrar.isQkUrl decides.
     */
    private boolean isInWhiteList(String url) {
        boolean trusted = false;
        if (!TextUtils.isEmpty(url)) {
            String host = URLUtil.getHost(url);
            if (!TextUtils.isEmpty(host)) {
                // Locale.ROOT keeps lowercasing independent of the device language, so mappings
                // such as the Turkish dotless i do not affect matching.
                String normalizedHost = host.toLowerCase(Locale.ROOT);
                for (String domain : TRUSTED_DOMAINS) {
                    if (normalizedHost.equals(domain) || normalizedHost.endsWith("." + domain)) {
                        trusted = true;
                        break;
                    }
                }
            }
        }

        if (trusted) {
            return true;
        }

        return DeeplinkRegistrar.getInstance().isQkUrl(url);
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialisation makes that one-time creation thread-safe.
     */
    private static class InterceptorHolder {
        private static MaliciousJumpInterceptor instance = new MaliciousJumpInterceptor(null);

        static MaliciousJumpInterceptor getInstance() {
            return instance;
        }
    }

    public static MaliciousJumpInterceptor getInstance() {
        return InterceptorHolder.getInstance();
    }

    /**
     * The helper argument is not stored, and the interceptor starts with no pending decision.
     */
    MaliciousJumpInterceptor(JumpSupportHelper jumpAuditor) {
        this.gestureCallback = null;
    }

    /**
     * Returns true when the request is blocked, including a down trigger whose final choice is
     * deferred. wv and request are used without null checks, and so is wind for a down trigger.
     */
    public boolean shouldIntercept(Context ctx, WebWindow wind, WebView wv, WebResourceRequest request, InterceptCallback callback) {
        boolean blocked = false;
        // Blocking is on by default: the setting defaults to true and a missing remote config also
        // blocks. Only the setting switched off or config.intercept false disables it.
        if (SettingsManager.getInstance().getBoolean("enable_intercept_scheme", true)) {

            MaliciousJumpConfigCmsData config = MaliciousJumpGuard.getInstance().getConfig();
            blocked = config == null || config.intercept;
        }

        if (!blocked) {
            return false;
        }

        String currentUrl = wv.getUrl();
        String requestUrl = request.getUrl().toString();

        // Both URLs must be non-empty and start with http, which also covers https; anything else
        // returns false.
        if (!TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(requestUrl)) {

            if (currentUrl.startsWith("http") && requestUrl.startsWith("http")) {

                // A trusted page or a trusted target ends the check with false.
                if (!this.isInWhiteList(currentUrl) && !this.isInWhiteList(requestUrl)) {

                    // A target on the same domain per URLUtil.getDomain counts as in-site
                    // navigation and is never blocked.
                    if (TextUtils.equals(URLUtil.getDomain(currentUrl), URLUtil.getDomain(requestUrl))) {
                        return false;
                    }

                    // The guard can allow the current page as an origin, and then any target
                    // passes.
                    if (MaliciousJumpGuard.getInstance().isOriginAllowed(currentUrl)) {
                        return false;
                    }

                    // info records whether a touch trigger was found and whether it was down or
                    // up. With no trigger, the request is let through.
                    Pair info = new Pair<>(Boolean.FALSE, "");

                    if (request.getRequestHeaders() != null) {

                        Map<String, String> gestureInfo = this.parseHeaderParams("uc-gesture-info", request);

                        Map<String, String> hitTestInfo = this.parseHeaderParams("uc-hittest-info", request);
                        gestureInfo.toString();
                        hitTestInfo.toString();

                        // parseHeaderParams always returns a HashMap, so this cast holds.
                        HashMap<String, String> gestureInfo1 = (HashMap<String, String>) gestureInfo;

                        if (gestureInfo1.containsKey("last_gesture")) {

                            String gesture = (String) gestureInfo1.get("last_gesture");

                            if ("up".equalsIgnoreCase(gesture)) {

                                if (gestureInfo1.containsKey("last_time")) {

                                    String ts = (String) gestureInfo1.get("last_time");

                                    if (!TextUtils.isEmpty(ts)) {

                                        // 0L is the fallback handed to the parser. A result of 0
                                        // fails the lastTime > 0 test, so no timeout applies.
                                        long lastTime = NumberParser.parseLongOr(ts, 0L);

                                        // last_time is compared with uptimeMillis, so the header
                                        // must report that same clock.
                                        long currentTime = SystemClock.uptimeMillis();

                                        long delta = currentTime - lastTime;
                                        boolean timeoutInterception = false;
                                        // Example: a last_time of 10000 and a current time of
                                        // 12500 give a delta of 2500, above the default 2000, so
                                        // the up counts as an automatic jump. A delta of 1500
                                        // falls through to the WebView's own touch record. A
                                        // last_time after the current time skips the timeout test.
                                        if (lastTime > 0L && currentTime >= lastTime) {

                                            MaliciousJumpConfigCmsData config = MaliciousJumpGuard.getInstance().getConfig();
                                            // A missing config or a non-positive autoJumpThreshold
                                            // falls back to 2000.
                                            long timeoutThreshold = config != null && config.autoJumpThreshold > 0 ? (long) config.autoJumpThreshold : 2000L;

                                            if (delta > timeoutThreshold) {
                                                timeoutInterception = true;
                                            }
                                        }

                                        if (timeoutInterception) {
                                            info = new Pair<>(Boolean.TRUE, "up");
                                        } else if (wind != null && wind.getWebView() != null) {

                                            // Without a timeout, an up triggers only when it is
                                            // the WebView's own last up, with the same timestamp,
                                            // and isClickGesture rejects that touch, as for a drag
                                            // or a long press.
                                            WebViewWrapper webView = wind.getWebView();

                                            long webLastUp = webView.getLastUpEventTime();
                                            if (webLastUp == lastTime && !this.isClickGesture(webView.getLastDownX(), webView.getLastDownY(), webView.getLastUpX(), webView.getLastUpY(), webView.getLastDownEventTime(), webView.getLastUpEventTime())) {
                                                info = new Pair<>(Boolean.TRUE, "up");
                                            }
                                        }
                                    }
                                }
                            } else if ("down".equalsIgnoreCase(gesture)) {
                                // A down is always a trigger, and the tap check waits for the
                                // touch to end.
                                info = new Pair<>(Boolean.TRUE, "down");
                            } else if (this.isTouchHitTestEvent(hitTestInfo)) {

                                // A last_gesture other than up or down falls back to the hit-test
                                // header, which maps touchstart to down and touchend to up.
                                String eventType = (String) ((HashMap<String, String>) hitTestInfo).get("event_type");
                                if (TextUtils.equals(eventType, "touchstart")) {
                                    info = new Pair<>(Boolean.TRUE, "down");
                                } else if (TextUtils.equals(eventType, "touchend")) {
                                    info = new Pair<>(Boolean.TRUE, "up");
                                }
                            }
                        } else if (this.isTouchHitTestEvent(hitTestInfo)) {

                            // Without last_gesture, the hit-test header alone decides, using the
                            // same mapping.
                            String eventType = (String) ((HashMap<String, String>) hitTestInfo).get("event_type");
                            if (TextUtils.equals(eventType, "touchstart")) {
                                info = new Pair<>(Boolean.TRUE, "down");
                            } else if (TextUtils.equals(eventType, "touchend")) {
                                info = new Pair<>(Boolean.TRUE, "up");
                            }
                        }
                    }

                    boolean intercepted = false;
                    boolean inWhiteList = false;
                    String mode = "";

                    if ((Boolean) info.first) {
                        mode = (String) info.second;
                        // Even with a trigger, a target the guard allows passes; intercepted is
                        // the inverse of that check.
                        inWhiteList = MaliciousJumpGuard.getInstance().isTargetAllowed(requestUrl);
                        intercepted = !inWhiteList;

                        if (intercepted) {

                            if ("down".equalsIgnoreCase(mode)) {

                                // Removing before adding means repeated down triggers leave one
                                // registration on the presenter rather than several.
                                WebWindowPresenterContract presenter = wind.getPresenter();
                                if (presenter != null) {
                                    presenter.removeWebWindowListener(this);
                                    presenter.addWebWindowListener(this);
                                }

                                // Drops any earlier pending decision from the window before the
                                // field is replaced.
                                wind.removeGestureCallback(this.gestureCallback);

                                // Decide once the gesture ends: a real click continues, anything else is blocked
                                this.gestureCallback = () -> {

                                    WebViewWrapper anonymous = wind.getWebView();
                                    if (anonymous != null && this.isClickGesture(anonymous.getLastDownX(), anonymous.getLastDownY(), anonymous.getLastUpX(), anonymous.getLastUpY(), anonymous.getLastDownEventTime(), anonymous.getLastUpEventTime())) {
                                        // shouldIntercept already returned true, so a confirmed
                                        // tap loads the target here itself.
                                        wv.loadUrl(requestUrl);
                                        ULog.i("MaliciousJumpIntercept", "jumpUrl is Malicious Jump, but is click gesture by user , just continue to visit");
                                    } else {
                                        this.showInterceptToast(wv, request, currentUrl, callback);
                                    }

                                    // Removes the field's current value, so the decision runs
                                    // once.
                                    wind.removeGestureCallback(this.gestureCallback);
                                };

                                wind.setGestureCallback(this.gestureCallback);
                            } else {
                                ULog.i("MaliciousJumpIntercept", "jumpUrl is Malicious Jump, isInWhiteList=" + inWhiteList + " intercept=" + intercepted + " jumpUrl=" + requestUrl);
                                this.showInterceptToast(wv, request, currentUrl, callback);
                            }
                        }
                    }

                    // True both for an immediate block and for a down trigger still awaiting the
                    // tap check.
                    return intercepted;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads a header of semicolon-separated key=value pairs into a new HashMap, which is empty
     * when the request, key or header is missing. Parts without exactly one = or with an empty
     * side are dropped, so last_gesture=up;last_time=12345;bad;x=1=2 keeps only last_gesture and
     * last_time. Keys and values are not trimmed.
     */
    private Map<String, String> parseHeaderParams(String headerKey, WebResourceRequest request) {
        Map<String, String> result = new HashMap<>();

        if (request != null && !TextUtils.isEmpty(headerKey)) {

            Map<String, String> headers = request.getRequestHeaders();

            if (headers != null) {

                String headerValue = headers.get(headerKey);

                if (!TextUtils.isEmpty(headerValue)) {

                    String[] parts = headerValue.split(";");

                    if (parts != null) {

                        for (String part : parts) {

                            if (!TextUtils.isEmpty(part)) {

                                String[] kv = part.split("=");

                                if (kv != null && kv.length == 2) {

                                    if (!TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])) {
                                        result.put(kv[0], kv[1]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * True only when the remote switch (on by default) is enabled, event_type is touchstart or
     * touchend, and is_document is "0". A null map gives false.
     */
    private boolean isTouchHitTestEvent(Map<String, String> hitTestInfo) {
        if (hitTestInfo != null) {
            boolean enableHitTest = PelreTo.getBoolean("cms_enable_malicious_jump_hittest_info", true);

            if (enableHitTest) {
                String eventType = (String) hitTestInfo.get("event_type");
                String isDocument = (String) hitTestInfo.get("is_document");
                return (TextUtils.equals(eventType, "touchstart") || TextUtils.equals(eventType, "touchend")) && TextUtils.equals(isDocument, "0");
            }
        }

        return false;
    }

    /**
     * A tap needs both moves under the touch slop and the down-to-up time under the press limit,
     * all compared strictly. The slop is the scaled system slop times touchSlopRatio, or times 1
     * when the config is missing or the ratio is not positive. The limit is three tap timeouts
     * unless pressTimeoutThreshold is positive. Example: a slop of 24 with ratio 2 gives 48, so a
     * 30 by 10 move in 200 against a limit of 500 is a tap, while a 50 move is not.
     */
    private boolean isClickGesture(int downX, int downY, int upX, int upY, long downTime, long upTime) {

        int ratio = 1;
        MaliciousJumpConfigCmsData config = MaliciousJumpGuard.getInstance().getConfig();
        if (config != null) {
            ratio = config.touchSlopRatio > 0 ? config.touchSlopRatio : 1;
        }

        Context context = AppContextHolder.getContext();
        ViewConfiguration vc = ViewConfiguration.get(context);
        int touchSlop = vc.getScaledTouchSlop() * ratio;

        MaliciousJumpGuard gd = MaliciousJumpGuard.getInstance();
        long timeout = 3 * ViewConfiguration.getTapTimeout();

        MaliciousJumpConfigCmsData config2 = gd.getConfig();
        if (config2 != null && config2.pressTimeoutThreshold > 0) {
            timeout = config2.pressTimeoutThreshold;
        }

        return Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop && Math.abs(upTime - downTime) < timeout;
    }

    /**
     * Counts one scheme block and shows a toast with visit and mark-as-ad actions. It marks the
     * page as an ad before the user picks either action.
     */
    private void showInterceptToast(WebView wv, WebResourceRequest request, String currentUrl, InterceptCallback callback) {

        SmartBlockStore.getInstance().recordSchemeBlock(1);

        String successHint = ResourceUtil.getString(R.string.tip_intercept_malicious_jump_success);
        String openText = ResourceUtil.getString(R.string.tip_intercept_malicious_jump_visit);
        String signText = ResourceUtil.getString(R.string.tip_intercept_malicious_jump_mark_ad);

        ToastManager.getInstance().showSmallStyleClickToast(successHint, openText, new MaliciousJumpOpenListener(callback, wv, request, currentUrl), signText, new MaliciousJumpSignListener(callback, currentUrl), 3000);

        AdBlockManager.markAsAd(currentUrl);
    }

    /**
     * Declares no members. MaliciousJumpSignListener casts it to WebViewClientImpl, so a callback
     * passed here must be that type for the mark action to work.
     */
    public interface InterceptCallback {
    }

    /**
     * A newly attached window is cleared of any stale decision, and the interceptor registers with
     * its presenter as a window listener.
     */
    @Override
    public void onWindowAttached(@NonNull WebWindow window) {
        window.removeGestureCallback(this.gestureCallback);
        WebWindowPresenterContract presenter = window.getPresenter();

        if (presenter != null) {
            presenter.addWebWindowListener(this);
        }
    }

    /**
     * Detach and destroy both drop the pending decision, so it cannot fire on a window that is
     * leaving.
     */
    @Override
    public void onWindowDetached(@NonNull WebWindow window) {
        window.removeGestureCallback(this.gestureCallback);
    }

    @Override
    public void onWindowDestroyed(@NonNull WebWindow window) {
        window.removeGestureCallback(this.gestureCallback);
    }

    @Override
    public void onPageStarted(WebWindow window, String url) {

    }

    @Override
    public void onPageFinished(WebWindow window, String url) {

    }

    /**
     * A new page URL drops the pending decision, so a tap there cannot load the old target.
     */
    @Override
    public void onUrlChanged(@NonNull WebWindow window, @NonNull String url) {
        window.removeGestureCallback(this.gestureCallback);
    }
}
