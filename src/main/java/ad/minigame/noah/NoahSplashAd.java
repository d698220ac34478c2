/*
 * Loads and shows one splash ad. loadSplashAd asks the AdEventListener for a container, and once
 * one is given, showSplashAd requests the ad and places it into that container as soon as it
 * loads. The callbacks report request, show, click, skip and time-over to the ad manager under
 * type code 6 and forward the events to the AdSplashListener. The AdDismissListener passed in as
 * container is told to dismiss when the ad is shown, before the splash listener hears of it. One
 * RequestInfo built in the constructor is reused, and each show updates its image height.
 */
package ad.minigame.noah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.ad.listener.AdSplashListener;
import com.elravo.api.AdError;
import com.elravo.api.IInteractionInfo;
import com.elravo.api.RequestInfo;
import com.elravo.api.SplashAd;
import com.elravo.replace.ISplashRewardListener;
import com.belnotec.adversdk.export.AdEventListener;
import com.uc.minigame.ad.AdManager;
import com.uc.minigame.ad.splash.SplashContainerView;
import com.uc.minigame.ad.splash.SplashSizeUtils;
import com.uc.minigame.model.MiniGameInfo;

import java.util.Map;

import ad.base.AdContext;
import ad.base.AdDismissListener;
import ad.base.SplashAdLoader;
import cache.AdCacheItem;
import app.util9.DrawableUtil;
import app.util9.MiniGameConfig;

/**
 * Noah开屏广告类
 */
public class NoahSplashAd extends SplashAdLoader {
    private AdContext adManager;

    /**
     * Built once; showSplashAd overwrites its requestImageHeight before every request.
     */
    private RequestInfo requestInfo;
    private String codeId;
    /**
     * Receives onDismiss when the ad is shown.
     */
    private AdDismissListener container;

    public NoahSplashAd(@NonNull AdContext adManager,
                         @NonNull String codeId,
                         @NonNull AdDismissListener container,
                         @Nullable MiniGameInfo gameInfo) {
        this.adManager = adManager;
        this.codeId = codeId;
        this.requestInfo = new RequestInfo();
        this.container = container;

        // codeId comes from the factory's getAppId and is sent as traffic info and in reports.
        this.requestInfo.useGDTECPMInterface = true;
        this.requestInfo.trafficInfo = codeId;
        this.requestInfo.supportSplashTopView = true;
        this.requestInfo.supportSplashInteraction = true;
        this.requestInfo.sdkTaskTimeOut = 4000;
        this.requestInfo.forbidPersonalizedAd = true;
        NoahAdFactory.applyCommonParams(this.requestInfo, gameInfo);
    }

    @Override
    public void loadSplashAd(@NonNull final Context context,
                             @NonNull final AdEventListener adEventListener,
                             @NonNull final AdSplashListener listener) {
        // A new empty AdCacheItem is passed each time. A null container means no request is made
        // and the splash listener hears nothing.
        adEventListener.onAdReady(new AdEventListener.ContainerCallback() {
            @Override
            public void onContainerReady(ViewGroup viewGroup) {
                if (viewGroup != null) {
                    showSplashAd(context, viewGroup, listener);
                }
            }
        }, new AdCacheItem());
    }

    public void showSplashAd(@NonNull final Context context,
                              @NonNull final ViewGroup parentView,
                              @NonNull final AdSplashListener listener) {
        final Activity activity;
        // Without an Activity the method returns before any request or report, and the listener
        // gets no callback.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        if (activity == null) {
            return;
        }
        final String slotId;
        RequestInfo requestInfo = this.requestInfo;
        int containerHeight = SplashContainerView.sContainerHeight;
        int[] size = SplashSizeUtils.getSplashSize(context);
        // Only the height element (index 1) of the computed splash size is sent with the request.
        int adHeight = size[1];
        DrawableUtil.dpToPxInt(400f);
        requestInfo.requestImageHeight = adHeight;

        ((AdManager) adManager).reportAdRequest("noah", 6, codeId, null);

        // The slot id comes from config, and the request is reported before this call.
        slotId = MiniGameConfig.getConfigString("noah_mini_game_splash_slot", "10001839");
        SplashAd.getAd(activity, null, slotId, this.requestInfo, new SplashAd.InteractionSplashAdListener() {
            @Override
            public void onAdClicked(SplashAd ad) {
                ((AdManager) adManager).reportAdLoaded(adnNameOf(NoahSplashAd.this, ad), 6, placementIdOf(NoahSplashAd.this, ad), null, slotKeyOf(NoahSplashAd.this, ad));
                // The click reaches the listener with null arguments.
                listener.onAdClicked(null, null);
            }

            @Override
            public void onAdInteractionStart(@NonNull SplashAd ad, @Nullable IInteractionInfo info) {

            }

            @Override
            public void onAdInteractionEnd(@NonNull SplashAd ad) {

            }

            @Override
            public void onAdInteractionClick(@NonNull SplashAd ad, @Nullable IInteractionInfo info) {

            }

            @Override
            public void onAdError(AdError error) {
                // A null error is dropped: nothing is reported and the listener is not told.
                if (error != null) {
                    ((AdManager) adManager).reportAdError("noah", 6, codeId, null, error.getErrorMessage());
                    listener.onError(error.getErrorCode(), error.getErrorMessage());
                }
            }

            @Override
            public void onAdLoaded(SplashAd ad) {
                if (ad != null) {
                    // The loaded ad goes straight into the container the event listener supplied.
                    ad.showSplashAd(parentView);
                } else {
                    onAdError(new AdError(-1, "result is empty"));
                }
            }

            @Override
            public void onAdShown(SplashAd ad) {
                // The dismiss listener runs before the show is reported and forwarded.
                container.onDismiss();
                ((AdManager) adManager).reportAdShown(adnNameOf(NoahSplashAd.this, ad), 6, placementIdOf(NoahSplashAd.this, ad), null, slotKeyOf(NoahSplashAd.this, ad));
                listener.onAdShow(null, null);
            }

            @Override
            public void onSplashLpShow(boolean shown) {

            }

            @Override
            public void onAdReward(@NonNull ISplashRewardListener rewardListener) {

            }

            @Override
            public void onAdJumpUrl(@NonNull SplashAd ad, @Nullable String url) {
                // A null URL is ignored. Otherwise the URL is opened with ACTION_VIEW from the
                // Activity context passed to showSplashAd.
                if (url == null) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }

            // A skip reports the close with false and a time-over reports it with true, so the
            // flag tells an early exit from a full run.
            @Override
            public void onAdSkip(SplashAd ad) {
                ((AdManager) adManager).reportAdClosed(adnNameOf(NoahSplashAd.this, ad), 6, placementIdOf(NoahSplashAd.this, ad), null, false, slotKeyOf(NoahSplashAd.this, ad));
                listener.onAdSkipped(null);
            }

            @Override
            public void onAdTimeOver(SplashAd ad) {
                ((AdManager) adManager).reportAdClosed(adnNameOf(NoahSplashAd.this, ad), 6, placementIdOf(NoahSplashAd.this, ad), null, true, slotKeyOf(NoahSplashAd.this, ad));
                listener.onAdTimeOver(null);
            }

            @Override
            public void onAdExtraStat(int statType, String statKey, Map<String, String> statParams) {

            }

            @Override
            public void onInterceptClick(int type, Map<String, String> extra) {
                // Intercepted clicks are forwarded with their type and extras unchanged.
                listener.onInterceptClick(type, extra);
            }
        });
    }
    /**
     * These helpers return "" for a null ad, so the report calls do not fail when the SDK passes
     * null.
     */
    static String adnNameOf(NoahSplashAd instance, SplashAd result) {
        return result != null ? result.getAdnName() : "";
    }

    static String placementIdOf(NoahSplashAd instance, SplashAd result) {
        return result != null ? result.getAdnPlacementId() : "";
    }

    static String slotKeyOf(NoahSplashAd instance, SplashAd result) {
        return result != null ? result.getSlotKey() : "";
    }
}
