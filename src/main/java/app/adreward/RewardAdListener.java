/*
 * Listens to a shown reward ad and turns show and error events into RewardAdCallback calls. It
 * records in the shared extraParams whether playback ended: false on show, true on video
 * completion or on a client-side reward. On close it adds the slot id, ad type, SDK key and action
 * code to the same object and sends it as a JS SDK event. The is_ended value sent is whatever the
 * last of those callbacks set.
 */
package app.adreward;

import android.view.View;

import com.bravadex.android.ad.export.IRewardVideoAd;
import com.bravadex.android.ad.listener.SimpleAdRewardListener;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;

import org.json.JSONObject;

class RewardAdListener extends SimpleAdRewardListener {
    final RewardAdCallback callback;
    final JSONObject extraParams;
    final String slotId;

    RewardAdListener(RewardAdCallback callback, JSONObject extraParams, String slotId) {
        this.callback = callback;
        this.extraParams = extraParams;
        this.slotId = slotId;
    }

    @Override
    public void onAdClicked(View view, IRewardVideoAd ad) {
    }

    @Override
    public void onError(int errorCode, String msg) {
        // The error code and message go to the base class only; the callback just learns that an
        // error happened.
        super.onError(errorCode, msg);
        this.callback.onError();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
        // The verify result and amount are not written to extraParams.
        super.onRewardVerify(rewardVerify, rewardAmount, rewardName);
    }

    @Override
    public void onVideoComplete() {
        super.onVideoComplete();
        // A failed put is swallowed, and is_ended keeps its earlier value.
        try {
            this.extraParams.put("is_ended", true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdClosed(IRewardVideoAd ad) {
        JSONObject jSONObject = this.extraParams;
        // Any failure while filling or sending the event is logged, and the event is dropped.
        try {
            jSONObject.put("", this.slotId);
            jSONObject.put("ad_type", 1);
            jSONObject.put("ad_sdk", ad.getAdSourceKey());
            jSONObject.put("ad_action", 3);
            JsSdkManager.getInstance().sendEvent("", jSONObject);
        } catch (Exception e) {
            ULog.d("BraraVelHelper", "onAdClosed: " + e);
        }
    }

    @Override
    public void onAdShow(View view, IRewardVideoAd ad) {
        // Success is reported when the ad shows, not when it is rewarded or closed.
        this.callback.onSuccess();
        try {
            this.extraParams.put("is_ended", false);
        } catch (Exception e) {
        }
    }

    @Override
    public void notifyRewardByClient() {
        super.notifyRewardByClient();
        try {
            this.extraParams.put("is_ended", true);
        } catch (Exception e) {
        }
    }
}
