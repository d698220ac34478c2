/*
 * Drives one rewarded-video slot for JavaScript. addRoute asks for an ad to be preloaded into
 * loadedAds, removeRoute asks for one to be shown, and the listener built in fetchAd answers the
 * bridge and moves the int state. Whether a loaded ad is shown at once or cached depends on the
 * autoShow flag of its fetch, not on the state. Load requests that arrive while a fetch runs are
 * queued by subCmd alone and drained by loadNextPending after a preload ends. A resultJson created
 * for each fetch carries isEnded from the video-end or reward callbacks to the close message and
 * report.
 */
package ad.minigame.noah;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.AdError;
import com.elravo.api.RequestInfo;
import com.elravo.api.RewardedVideoAd;
import com.uc.minigame.ad.AdManager;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.webview.export.extension.JSInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ad.base.AdContext;
import ad.base.JsRouteRegistry;
import ad.bridge.JsCallback;
import app.util9.MiniGameConfig;

/**
 * Noah激励视频广告实现
 */
public class NoahRewardVideoAd extends JsRouteRegistry {
    private final Context context;
    /**
     * Non-null only when the constructor received an Activity. Otherwise fetchAd makes no request
     * and drains the queue instead.
     */
    private Activity activity;
    private JsCallback bridge;
    private AdContext adManager;
    private String codeId;
    /**
     * fetchAd sets LOADING_AD whenever it reaches the SDK, including for show fetches.
     * TRYING_TO_SHOW and LOADING_AND_SHOWING mark a pending or visible show and make removeRoute
     * refuse new ones.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING_AD = 1;
    private static final int STATE_LOADED = 2;
    private static final int STATE_TRYING_TO_SHOW = 3;
    private static final int STATE_LOADING_AND_SHOWING = 4;
    private int state = STATE_IDLE;
    /**
     * Queued load subCmds only. Their routes are not kept, so a replay uses whatever route
     * loadNextPending receives.
     */
    private List<String> pendingSlots = new ArrayList<>();
    private String showCid;
    private JSInterface.JSRoute showRoute;

    /**
     * Preloaded ads, shown oldest first. addRoute answers from this list without consuming from
     * it.
     */
    @NonNull
    private List<RewardedVideoAd> loadedAds = new ArrayList<>();

    private RequestInfo requestInfo;

    public NoahRewardVideoAd(@Nullable Context context,
                              @NonNull JsCallback bridge,
                              @NonNull AdContext adManager,
                              @NonNull String codeId,
                              @Nullable MiniGameInfo gameInfo) {
        this.context = context;
        if (context != null && context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.bridge = bridge;
        this.adManager = adManager;
        this.codeId = codeId;

        requestInfo = new RequestInfo();
        requestInfo.sdkTaskTimeOut = 4000;
        requestInfo.useGDTECPMInterface = true;
        requestInfo.trafficInfo = codeId;
        requestInfo.forbidPersonalizedAd = true;
        NoahAdFactory.applyCommonParams(requestInfo, gameInfo);
    }

    /**
     * Sets IDLE even when ads are still cached, and does not drain the queue.
     */
    static void resetState(NoahRewardVideoAd instance, JSInterface.JSRoute route) {
        instance.state = STATE_IDLE;
    }

    @Override
    public void addRoute(String subCmd, JSInterface.JSRoute route) {
        // With the config switch at "1" and an ad cached, the load is answered at once with a null
        // route and no fetch starts.
        String value = MiniGameConfig.getConfigString("minigame_reward_video_ad_load_config", "1");
        if (TextUtils.equals(value, "1") && loadedAds.size() > 0) {
            bridge.onRoute(subCmd, 0, "rewardVideoAd loaded", null);
            bridge.onMessage("load_reward_ad_success", null);
            return;
        }
        // While a fetch runs, the request is only queued. In any other state, including during a
        // show, a new fetch starts.
        if (state == STATE_LOADING_AD) {
            pendingSlots.add(subCmd);
            return;
        }
        fetchAd(false, subCmd, route);
    }


    private void loadNextPending(JSInterface.JSRoute route) {
        // Setting LOADED lets the loop run, and it stops once a replayed addRoute starts a fetch
        // (LOADING_AD). For example, with queue [a, b, c], one cached ad and the switch at "1",
        // all three are answered from the cache in this one call.
        state = STATE_LOADED;
        while (pendingSlots.size() > 0 && state != STATE_LOADING_AD) {
            String pending = pendingSlots.remove(0);
            addRoute(pending, route);
        }
    }

    @Override
    public void removeRoute(String subCmd, JSInterface.JSRoute route) {
        // A second show request while one is pending or visible is answered with an error.
        if (state == STATE_TRYING_TO_SHOW || state == STATE_LOADING_AND_SHOWING) {
            bridge.onRoute(subCmd, 100000, "-1:Reward Video Ad is showing", route);
            return;
        }
        showCid = subCmd;
        showRoute = route;
        // A cached ad is shown at once. A null entry is skipped but still removed.
        if (loadedAds.size() > 0) {
            RewardedVideoAd rewardAd = loadedAds.get(0);
            if (rewardAd != null) {
                rewardAd.show();
            }
            loadedAds.remove(rewardAd);
            state = STATE_LOADING_AND_SHOWING;
        } else {
            // When an Activity is present, fetchAd sets LOADING_AD right after this line, so the
            // autoShow flag is what makes the result show.
            state = STATE_TRYING_TO_SHOW;
            fetchAd(true, subCmd, route);
        }
    }



    private void fetchAd(final boolean autoShow, final String cid, final JSInterface.JSRoute route) {
        if (activity == null) {
            loadNextPending(route);
            // 加载下一个
            return;
        }
        state = STATE_LOADING_AD;
        // Created for each fetch and captured by its listener, so that fetch's callbacks share one
        // isEnded flag, which starts as false.
        final JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("isEnded", false);
        } catch (JSONException e) {
            // Ignore
        }
        ((AdManager) adManager).reportAdRequest("noah", 1, codeId, null);
        // The slot id comes from config. Type code 1 is used in every report this class sends.
        final String rewardVideoPlacementId = MiniGameConfig.getConfigString("noah_mini_game_reward_slot", "10001838");
        RewardedVideoAd.getAd(activity, rewardVideoPlacementId, requestInfo, new RewardedVideoAd.AdListener() {


            @Override
            public void onAdError(@Nullable AdError adError) {
                if (adError != null) {
                    // The fetch's own route is answered with code 100000 and "code:message".
                    bridge.onRoute(cid, 100000, adError.getErrorCode() + ":" + adError.getErrorMessage(), route);
                    try {
                        JSONObject errorJson = new JSONObject();
                        errorJson.put("code", adError.getErrorCode());
                        errorJson.put("message", adError.getErrorMessage());
                        errorJson.put("codeId", codeId);
                        bridge.onMessage("load_reward_ad_error", errorJson);
                    } catch (JSONException e) {
                        // Ignore
                    }

                    // A failed show fetch only reports the error. A failed preload resumes the
                    // queue.
                    if (autoShow) {
                        ((AdManager) adManager).reportAdError("noah", 1, codeId, null, adError.getErrorMessage());
                    } else {
                        loadNextPending(route);
                    }
                } else {
                    // A null error is replaced by error -1 and handled by the branch above.
                    onAdError(new AdError(-1, "result is empty"));
                }
            }

            @Override
            public void onAdLoaded(RewardedVideoAd result) {
                if (result == null) {
                    onAdError(new AdError(-1, "error is empty"));
                    return;
                }
                // Both paths answer the fetch's subCmd with a null route.
                bridge.onRoute(cid, 0, "rewardVideoAd loaded", null);
                bridge.onMessage("load_reward_ad_success", null);
                // A show fetch displays the ad now. A preload caches the ad and then drains the
                // queue.
                if (autoShow) {
                    result.show();
                    state = STATE_LOADING_AND_SHOWING;
                } else {
                    loadedAds.add(result);
                    loadNextPending(route);
                }
            }

            @Override
            public void onAdShown(RewardedVideoAd result) {
                // Answers the show request recorded by removeRoute.
                bridge.onRoute(showCid, 0, "rewardVideoAd show", showRoute);
                ((AdManager) adManager).reportAdShown(result != null ? result.getAdnName() : "", 1, result != null ? result.getAdnPlacementId() : "", null, result != null ? result.getSlotKey() : "");
            }

            @Override
            public void onAdClicked(RewardedVideoAd result) {
                ((AdManager) adManager).reportAdLoaded(result != null ? result.getAdnName() : "", 1, result != null ? result.getAdnPlacementId() : "", null, result != null ? result.getSlotKey() : "");
            }

            @Override
            public void onVideoEnd(RewardedVideoAd result) {
                // Marks the video finished, so a later close reports isEnded true even without
                // onRewarded.
                try {
                    resultJson.put("isEnded", true);
                } catch (JSONException e) {
                    // Ignore
                }
                if (state == STATE_TRYING_TO_SHOW) {
                } else if (state == STATE_LOADING_AND_SHOWING) {
                }
            }

            @Override
            public void onRewarded(RewardedVideoAd result) {
                try {
                    resultJson.put("isEnded", true);
                } catch (JSONException e) {
                    // Ignore
                }
                // The same message name is sent on load with a null payload, so the {isEnded:
                // true} payload is what tells a reward apart from a load.
                bridge.onMessage("load_reward_ad_success", resultJson);
                if (state == STATE_TRYING_TO_SHOW) {

                } else if (state == STATE_LOADING_AND_SHOWING) {
                }
            }

            @Override
            public void onVideoStart(RewardedVideoAd result) {
            }

            @Override
            public void onAdClosed(RewardedVideoAd result) {
                // A close with neither the video-end nor the reward callback gives isEnded false,
                // both in this message and in the report below.
                bridge.onMessage("close_reward_ad", resultJson);
                ((AdManager) adManager).reportAdClosed(result != null ? result.getAdnName() : "", 1, result != null ? result.getAdnPlacementId() : "", null, resultJson.optBoolean("isEnded"), result != null ? result.getSlotKey() : "");
                // Returns to IDLE. Queued loads wait for the next preload to drain them.
                resetState(NoahRewardVideoAd.this,route);
            }

        });
    }
}
