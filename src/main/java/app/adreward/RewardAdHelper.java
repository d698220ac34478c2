/*
 * Loads reward video ads through the ad manager singleton. Both entry points first fire the
 * strategy request, then build a slot sized to the full screen. loadRewardAd reports success as
 * soon as the ad loads and does not show it. loadRewardAdWithParams shows the ad on load and
 * leaves reporting to RewardAdListener, so its success comes when the ad is shown. A load error
 * goes straight to onError in both.
 */
package app.adreward;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IRewardVideoAd;

import org.json.JSONObject;

import app.ads.delegate.AdDelegateHolder;
import ad.params.AdParamsFactory;
import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import com.belnotec.adversdk.ad.BraraVelManager;

/**
 * 激励广告帮助类：
 * 1.请求激励广告数据
 * 2.展示激励广告
 */
public class RewardAdHelper {

    /**
     * The slot uses the screen width and height as image size and builds extra params from the
     * scene id with an empty extra array.
     */
    private static SlotInfo buildSlotInfo(String sceneId, String codeId) {
        return new SlotInfo.Builder()
                .codeId(codeId)
                .setImgWidth(DimenUtil.getScreenWidth())
                .setImgHeight(DimenUtil.getScreenHeight())
                .extraParams(AdParamsFactory.createParams(sceneId, new String[]{}))
                .build();
    }

    public static void loadRewardAd(String sceneId, String codeId, RewardAdCallback callback) {
        // The strategy request is asynchronous and is not awaited, so the ad load starts whether
        // or not the strategy has returned.
        BraraVelStrategyHelper.requestStrategy(sceneId, codeId);
        SlotInfo slotInfo = buildSlotInfo(sceneId, codeId);
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().loadRewardVideoAd(
                AppContextHolder.getContext(), slotInfo,
                new adload.AdLoadListener() {
                    @Override
                    public void onLoadSuccess(Object iRewardVideoAd) {
                        IRewardVideoAd rewardVideoAd = (IRewardVideoAd) iRewardVideoAd;
                        callback.onSuccess();
                    }

                    @Override
                    public void onLoadError(String adSourceKey, int errorCode, String error) {
                        // The source key, error code and message are dropped, so the caller learns
                        // only that loading failed.
                        callback.onError();
                    }
                });
    }

    public static void loadRewardAdWithParams(String sceneId, String codeId, RewardAdCallback callback) {
        BraraVelStrategyHelper.requestStrategy(sceneId, codeId);
        SlotInfo slotInfo = buildSlotInfo(sceneId, codeId);
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().loadRewardVideoAd(
                AppContextHolder.getContext(), slotInfo,
                new adload.AdLoadListener() {
                    @Override
                    public void onLoadSuccess(Object iRewardVideoAd) {
                        IRewardVideoAd rewardVideoAd = (IRewardVideoAd) iRewardVideoAd;
                        // A fresh object for each shown ad. The listener fills it in during
                        // playback and sends it when the ad closes.
                        JSONObject extraParams = new JSONObject();
                        AdDelegateHolder.getInstance();
                        // The code id is passed on as the listener's slot id for the close event.
                        BraraVelManager.getInstance().showRewardAd(
                                AppContextHolder.getContext(), rewardVideoAd,
                                new RewardAdListener(callback, extraParams, codeId));
                    }

                    @Override
                    public void onLoadError(String adSourceKey, int errorCode, String error) {
                        // Only load failures reach this point; errors after showing arrive through
                        // RewardAdListener.onError.
                        callback.onError();
                    }
                });
    }
}
