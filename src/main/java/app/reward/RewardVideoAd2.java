/*
 * Wraps one loaded reward video ad and its request so the ad can be shown once. showRewardVideoAd
 * hands the request, ad and listener to HCRewardVideoActivity through DataCacheHelper under fixed
 * keys, so the listener must be set before showing, and the activity has to read those same keys.
 */
package app.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.ads.AdConfig2;
import app.ads.AdRequest;
import app.datacache.DataCacheHelper;
import app.log.DebugLog2;

import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.view.rewardvideo.HCRewardVideoActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoAd2 {
    private static final boolean DEBUG = AdConfig2.DEBUG;
    private RewardAdListener listener;
    /**
     * Latches on the first show that passes the thread check; later calls return without opening
     * anything.
     */
    private AtomicBoolean shown = new AtomicBoolean(false);
    private AdRequest adSlot;
    private HCAd ad;

    public RewardVideoAd2(AdRequest adSlot, HCAd ad) {
        this.adSlot = adSlot;
        this.ad = ad;
    }



    public HCAd getAd() {
        return ad;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * 显示激励视频.
     * @param activity page activity
     */
    @UiThread
    public void showRewardVideoAd(@NonNull Activity activity) {
        // Off the main thread the call logs and, in debug builds, throws; otherwise it returns
        // quietly without marking the ad shown.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (DEBUG) {
                DebugLog2.error("HCRewardVideoAd","【HC】【RewardVideo】showRewardVideoAd need on UI thread");
            }
            if (AdConfig2.DEBUG) {
                throw new IllegalStateException("不能在子线程调用 HCRewardVideoAd.showRewardVideoAd");
            }
            return;
        }
        // The flag is set before the activity starts, so a second call during launch is ignored.
        if (!shown.get()) {
            shown.set(true);
        } else {
            return;
        }
        if (DEBUG) {
            DebugLog2.trace("HCRewardVideoAd","【HC】【RewardVideo】showRewardVideoAd starting HCRewardVideoActivity");
        }
        Intent intent = new Intent(activity, HCRewardVideoActivity.class);
        // The cache entries are written before startActivity, so they are in place when the
        // activity looks them up.
        DataCacheHelper.putCachedObject("hcAdSlot", adSlot);
        DataCacheHelper.putCachedObject("hcAd", ad);
        DataCacheHelper.putCachedObject("hcInteractionListener", listener);
        activity.startActivity(intent);
        // Zero for both resources turns off the transition animation.
        activity.overridePendingTransition(0,0);
    }
}
