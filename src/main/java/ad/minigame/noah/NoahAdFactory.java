/*
 * Builds the four ad components for a mini game (banner view, interstitial, reward video and
 * splash) and holds static helpers that those components call. Each create method passes one value
 * from the shared adInfo plus its game info. The interstitial gets getPlacementId, the reward
 * video gets getSceneId and the splash gets getAppId, and each uses that value as the code id in
 * its requests and reports. The banner gets getGameId. Each ad class's constructor hands its
 * RequestInfo to applyCommonParams, so all of them send the same app key and game ids.
 */
package ad.minigame.noah;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.ad.noah.NoahSDKInit;
import com.elravo.api.RequestInfo;
import com.uc.minigame.ad.noahad.NoahBannerAdManager;
import com.uc.minigame.model.MiniGameInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.base.AdContext;
import ad.base.AdDismissListener;
import ad.base.JsRouteRegistrar;
import ad.base.JsRouteRegistry;
import ad.base.MiniGameAdBridge;
import ad.base.MiniGameAdFactory;
import ad.base.SplashAdLoader;
import app.core2.MiniGameLauncher;
import ad.bridge.JsCallback;
import app.util9.MiniGameConfig;

/**
 * Noah 广告工厂实现
 */
public class NoahAdFactory extends MiniGameAdFactory {

    public NoahAdFactory(MiniGameAdFactory.AdInfo info) {
        super(info);
    }

    /**
     * Only starts the SDK; the context argument is not used here.
     */
    @Override
    public void initialize(Context context) {
        // 初始化广告 SDK
        NoahSDKInit.initNoahSdk();
    }

    @Override
    public MiniGameAdBridge createAdView(@Nullable Context context,
                                         @NonNull JsCallback jsCallback,
                                         @NonNull AdContext adContext,
                                         @Nullable FrameLayout adContainerView) {
        // Noah Banner 广告
        return new NoahBannerAdManager(context, jsCallback, adContext, adContainerView,
                adInfo.getGameId(), adInfo.getGameInfo());
    }

    @Override
    public JsRouteRegistrar createJsRegistrar(@Nullable Context context,
                                               @NonNull JsCallback jsCallback,
                                               @NonNull AdContext adContext) {
        // Noah 插屏广告
        return new NoahInterstitialAd(context, jsCallback, adContext,
                adInfo.getPlacementId(), adInfo.getGameInfo());
    }

    @Override
    public JsRouteRegistry createJsRegistry(@Nullable Context context,
                                             @NonNull JsCallback jsCallback,
                                             @NonNull AdContext adContext) {
        // Noah 激励视频广告
        return new NoahRewardVideoAd(context, jsCallback, adContext,
                adInfo.getSceneId(), adInfo.getGameInfo());
    }

    @Override
    public SplashAdLoader createSplashLoader(@Nullable Context context,
                                              @NonNull JsCallback jsCallback,
                                              @NonNull AdContext adContext,
                                              @NonNull AdDismissListener dismissListener) {
        // Noah 开屏广告
        return new NoahSplashAd(adContext, adInfo.getAppId(), dismissListener, adInfo.getGameInfo());
    }

    /**
     * 公共广告请求参数构造（Noah 版本）
     */
    public static void applyCommonParams(@NonNull RequestInfo requestInfo,
                                          @Nullable MiniGameInfo gameInfo) {
        // With no game info, the stats map is left as it is and only the app key below is set.
        if (gameInfo != null) {
            // 额外的请求信息如 app_id & game_id 用于广告上报
            Map<String, String> extra = requestInfo.extraRequestInfoForStats;
            // The map is created only when absent, so entries put there earlier are kept. app_id
            // and game_id overwrite any earlier values under those keys.
            if (extra == null) {
                extra = new HashMap<>();
                requestInfo.extraRequestInfoForStats = extra;
            }
            extra.put("app_id", gameInfo.appId);
            extra.put("game_id", gameInfo.gameId);
        }
        // This runs whether or not gameInfo is null. The app key is read from config under
        // noah_mini_game_app_id, with the literal passed as its default.
        requestInfo.requestAppKey = MiniGameConfig.getConfigString("noah_mini_game_app_id", "10147");
    }

    /**
     * Returns a JSON string with app_id, game_id and ad_type. A null gameInfo gives empty strings
     * for both ids, so adType 5 yields app_id "", game_id "" and ad_type 5. Android's
     * JSONObject.put removes a key when given a null value, so a non-null gameInfo whose gameId is
     * null produces no game_id entry.
     */
    public static String buildStatsJson(int adType, MiniGameInfo gameInfo) {
        JSONObject jsonObject = new JSONObject();
        String gameId = gameInfo != null ? gameInfo.gameId : "";
        String appId = gameInfo != null ? gameInfo.appId : "";
        try {
            jsonObject.put("app_id", appId);
            jsonObject.put("game_id", gameId);
            jsonObject.put("ad_type", adType);
        } catch (JSONException e) {
            // Ignore
        }
        return jsonObject.toString();
    }
}
