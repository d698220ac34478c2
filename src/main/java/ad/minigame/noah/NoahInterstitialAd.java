/*
 * Drives one interstitial slot through a small state machine fed by JavaScript routes.
 * registerRoute asks for an ad to be loaded and cached, unregisterRoute asks for one to be shown,
 * and the SDK callbacks set up in fetchAd move the state and answer the bridge. The int state, the
 * queued load requests, the cached ads and the recorded show request are shared by both entry
 * points and by every callback. Load requests that arrive while a fetch runs or an ad is on screen
 * are queued and replayed one at a time through loadNextPending. Both entry points answer with an
 * error when the config switch is not "1".
 */
package ad.minigame.noah;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.InterstitialAd;
import com.elravo.api.RequestInfo;
import com.uc.minigame.ad.AdManager;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.webview.export.extension.JSInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ad.base.AdContext;
import ad.base.JsRouteRegistrar;
import ad.bridge.JsCallback;
import app.util9.MiniGameConfig;

/**
 * Noah插屏广告实现
 */
public class NoahInterstitialAd extends JsRouteRegistrar {
    private Context context;
    /**
     * Set only when the constructor's context is an Activity. While it is null, fetchAd makes no
     * SDK request and goes straight to the next queued request.
     */
    private Activity activity;
    private JsCallback bridge;
    private AdContext adManager;
    /**
     * Sent as traffic info with every request and as codeId in reports and error JSON.
     */
    private String codeId;
    /**
     * IDLE: nothing is loading or cached. LOADING: a fetch is running to fill the cache. LOADED:
     * ads are cached. TRYING_TO_SHOW: a show was requested, and the next ad to arrive is shown at
     * once. LOADING_AND_SHOWING: an ad has been shown and not yet closed.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_TRYING_TO_SHOW = 3;
    private static final int STATE_LOADING_AND_SHOWING = 4;
    private int state = STATE_IDLE;
    /**
     * Parallel queues: the subCmd and route at the same index form one queued load request, and
     * requests are replayed oldest first.
     */
    private final List<String> pendingSlots = new ArrayList<>();
    private final List<JSInterface.JSRoute> pendingRoutes = new ArrayList<>();
    /**
     * The show request to answer when the SDK reports an ad shown. It is kept in fields because
     * the ad that is finally shown may come from a fetch started earlier by a load request.
     */
    private String showCid;
    private JSInterface.JSRoute showRoute;

    /**
     * Loaded ads not yet shown; unregisterRoute shows them oldest first.
     */
    @NonNull
    private List<InterstitialAd> loadedAds = new ArrayList<>();

    /**
     * Built once in the constructor and reused for every fetch.
     */
    private RequestInfo requestInfo;

    public NoahInterstitialAd(@Nullable Context context,
                               @NonNull JsCallback bridge, @NonNull AdContext adManager,
                               @NonNull String codeId, @Nullable MiniGameInfo gameInfo) {
        this.context = context;
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.bridge = bridge;
        this.adManager = adManager;
        this.codeId = codeId;

        // Request options are fixed at construction. applyCommonParams adds the game's ids to the
        // stats map and sets the app key.
        requestInfo = new RequestInfo();
        requestInfo.sdkTaskTimeOut = 4000;
        requestInfo.useGDTECPMInterface = true;
        requestInfo.trafficInfo = codeId;
        requestInfo.forbidPersonalizedAd = true;
        NoahAdFactory.applyCommonParams(requestInfo, gameInfo);
    }

    @Override
    public void registerRoute(String subCmd, JSInterface.JSRoute route) {
        // The switch is read on each call, so a config change takes effect with the next request.
        String isNeed = MiniGameConfig.getConfigString("minigame_interstitial_ad_config", "1");
        if (TextUtils.equals("1", isNeed)) {
            switch (state) {
                case STATE_IDLE:
                // From LOADED a new fetch starts as well, so the cache can hold more than one ad.
                case STATE_LOADED:
                    state = STATE_LOADING;
                    fetchAd(subCmd, route);
                    break;
                // The queued request gets no answer now. It is replayed only through
                // loadNextPending, which runs after a fetch error, after an ad closes, or when
                // there is no Activity. A successful load does not replay the queue.
                case STATE_LOADING:
                    pendingSlots.add(subCmd);
                    pendingRoutes.add(route);
                    break;
                case STATE_TRYING_TO_SHOW:
                case STATE_LOADING_AND_SHOWING:
                    pendingSlots.add(subCmd);
                    pendingRoutes.add(route);
                    break;

            }
        } else {
            // When disabled, the request is answered with code 100003 on the route and with a
            // load_interstitial_ad_error message carrying code -1.
            bridge.onRoute(subCmd, 100003, "-1:Interstitial Ad not support", route);
            try {
                bridge.onMessage("load_interstitial_ad_error", buildErrorJson(this, -1, "Interstitial Ad not support", this.codeId));
            } catch (JSONException e) {
                // Ignore
            }
        }
    }

    /**
     * This resets to IDLE, or to LOADED while ads stay cached, before replaying, so the replayed
     * registerRoute starts a fetch instead
     * of queueing itself again. The entry is removed only after the replay, by value, which
     * removes its first equal occurrence.
     */
    private void loadNextPending(JSInterface.JSRoute route) {
        state = loadedAds.isEmpty() ? STATE_IDLE : STATE_LOADED;
        if (pendingSlots.size() > 0) {
            String pendingSlot = pendingSlots.get(0);
            // The replay goes through registerRoute again, so the config switch is read again; if
            // it is now off, the queued request is answered with the not-supported error.
            registerRoute(pendingSlot, pendingRoutes.get(0));
            pendingSlots.remove(pendingSlot);
            pendingRoutes.remove(0);
        }
    }

    @Override
    public void unregisterRoute(String subCmd, JSInterface.JSRoute route) {
        String isNeed = MiniGameConfig.getConfigString("minigame_interstitial_ad_config", "1");
        if (TextUtils.equals("1", isNeed)) {
            switch (state) {
                // With nothing loading or cached, the request is recorded and a fetch starts whose
                // ad is shown as soon as it arrives.
                case STATE_IDLE:
                    showCid = subCmd;
                    showRoute = route;
                    state = STATE_TRYING_TO_SHOW;
                    fetchAd(subCmd, route);
                    break;
                // A load is already running. Switching to TRYING_TO_SHOW makes that same fetch
                // show its ad instead of caching it, so no second fetch is started.
                case STATE_LOADING:
                    showCid = subCmd;
                    showRoute = route;
                    state = STATE_TRYING_TO_SHOW;
                    break;
                case STATE_LOADED:
                    showCid = subCmd;
                    showRoute = route;
                    // Shows the oldest cached ad and drops it from the cache. Success is answered
                    // later by onAdShown through showCid and showRoute.
                    if (loadedAds.size() > 0) {
                        InterstitialAd interstitialAd = loadedAds.get(0);
                        interstitialAd.show();
                        loadedAds.remove(interstitialAd);
                        state = STATE_LOADING_AND_SHOWING;
                    } else {
                        state = STATE_TRYING_TO_SHOW;
                        fetchAd(subCmd, route);
                    }
                    break;
                // In TRYING_TO_SHOW and LOADING_AND_SHOWING a show is already pending or on
                // screen, so this request is refused.
                default:
                    bridge.onRoute(subCmd, 100003, "-1:Interstitial Ad is showing", route);
                    break;
            }
        } else {
            bridge.onRoute(subCmd, 100003, "-1:Interstitial Ad not support", route);
            try {
                bridge.onMessage("load_interstitial_ad_error", buildErrorJson(this, -1, "Interstitial Ad not support", this.codeId));
            } catch (JSONException e) {
                // Ignore
            }
        }
    }
    private void fetchAd(final String interstitialCid, final JSInterface.JSRoute route) {
        if (activity == null) {
            // 加载下一个
            loadNextPending(route);
            return;
        }
        ((AdManager) adManager).reportAdRequest("noah", 5, codeId, null);
        // The slot id comes from config. Type code 5 is used in every report this class sends.
        String slotId = MiniGameConfig.getConfigString("noah_mini_game_inter_slot", "10001836");
        InterstitialAd.getAd(activity, slotId, requestInfo, new InterstitialAd.AdListener() {
            @Override
            public void onAdError(AdError adError) {
                int errorCode = adError.getErrorCode();
                String errorMsg = adError.getErrorMessage();
                // The route of the failing fetch is answered as "code:message"; for example, error
                // 3 with message "timeout" becomes "3:timeout".
                bridge.onRoute(interstitialCid, 100003, errorCode + ":" + errorMsg, route);

                try {
                    bridge.onMessage("load_interstitial_ad_error", buildErrorJson(NoahInterstitialAd.this, errorCode, errorMsg, codeId));
                } catch (JSONException e) {
                    // Ignore
                }
                // Only a failed show attempt is reported to the ad manager. In LOADED or
                // LOADING_AND_SHOWING the state is left unchanged and the queue is not resumed.
                if (state == STATE_TRYING_TO_SHOW) {
                    ((AdManager) adManager).reportAdError("noah", 5, codeId, null, errorMsg);
                    loadNextPending(route);
                } else if (state == STATE_LOADING) {
                    loadNextPending(route);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd result) {
                // A null result is handled as error -1 through onAdError, so the same state rules
                // apply to it.
                if (result == null) {
                    onAdError(new AdError(-1, "result is empty"));
                    return;
                }
                // Sent on every successful load. The route of the load request is answered only on
                // error, never here.
                bridge.onMessage("load_interstitial_ad_success", null);
                // The state at arrival decides the outcome: a show requested during the load makes
                // the ad show now, and in LOADING the ad is cached. In any other state the ad is
                // neither shown nor cached.
                if (state == STATE_TRYING_TO_SHOW) {
                    result.show();
                    state = STATE_LOADING_AND_SHOWING;
                } else if (state == STATE_LOADING) {
                    loadedAds.add(result);
                    state = STATE_LOADED;
                }
            }

            @Override
            public void onAdShown(InterstitialAd result) {
                // Answers the recorded show request, not the route of the fetch that loaded the
                // ad.
                bridge.onRoute(showCid, 0, "interstitialAd show", showRoute);
                ((AdManager) adManager).reportAdShown(result != null ? result.getAdnName() : "", 5, result != null ? result.getAdnPlacementId() : "", null, result != null ? result.getSlotKey() : "");
            }

            @Override
            public void onAdClicked(InterstitialAd result) {
                ((AdManager) adManager).reportAdLoaded(result != null ? result.getAdnName() : "", 5, result != null ? result.getAdnPlacementId() : "", null, result != null ? result.getSlotKey() : "");
            }

            @Override
            public void onVideoStart(InterstitialAd result) {
            }

            @Override
            public void onVideoEnd(InterstitialAd result) {
            }

            @Override
            public void onAdClosed(InterstitialAd result) {
                // Interstitial closes always report isEnded as true.
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("isEnded", true);
                } catch (JSONException e) {
                    // Ignore
                }
                bridge.onMessage("close_interstitial_ad", resultJson);
                ((AdManager) adManager).reportAdClosed(result != null ? result.getAdnName() : "", 5, result != null ? result.getAdnPlacementId() : "", null, true, result != null ? result.getSlotKey() : "");
                // Closing an ad ends the show cycle; the state returns to IDLE (LOADED while ads
                // stay cached) and the next queued load starts.
                loadNextPending(route);
            }
        });
    }
    /**
     * Error payload used by both the disabled path and the failed-load path, with the keys code,
     * message and codeId.
     */
    static JSONObject buildErrorJson(NoahInterstitialAd instance, int errorCode, String message, String codeId) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("code", errorCode);
        result.put("message", message);
        result.put("codeId", codeId);
        return result;
    }
}
