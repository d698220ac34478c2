/*
 * Handles the answer to whether a coupon exists. On true it builds a result message marked
 * "loading" under key 17. It then either reports a normal guide straight to the outer callback, or
 * fetches a coupon first and lets VideoNegativeExperienceHandler$1 finish the callback. On false
 * nothing happens, so the outer callback is not called.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;

import app.clouddrive.coupon.CloudDriveCouponFetcher;
import util.pool2.MessageData;

public final class NegativeExperienceGuideCallback implements ValueCallback {
    public final FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel;

    public final ValueCallback callback;

    public final NegativeExperienceGuideManager handler;

    public final PlayerCallBackData playerData;

    public NegativeExperienceGuideCallback(NegativeExperienceGuideManager handler, FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel, ValueCallback callback, PlayerCallBackData playerData) {
        this.handler = handler;
        this.guideModel = guideModel;
        this.callback = callback;
        this.playerData = playerData;
    }

    @Override
    public final void onReceiveValue(Object data) {
        // Unboxing throws NullPointerException on a null value, and the cast throws
        // ClassCastException on a value that is not a Boolean.
        boolean mHasCoupon = (Boolean) data;
        NegativeExperienceGuideManager handler = this.handler;
        if (mHasCoupon) {
            MessageData resultMsg = MessageData.obtain();
            resultMsg.put(17, "loading");

            FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel = this.guideModel;
            int mGuideMethod = guideModel.mGuideMethod;
            // The normal guide is chosen when the method is normal-only. It is also chosen when
            // the method allows both normal and coupon guides and remaining video saves are above
            // zero; with zero remaining, the coupon path runs. Methods are compared by ordinal, so
            // reordering that enum changes the outcome.
            if (mGuideMethod == FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_ONLY_SHOW_NORMAL_GUIDE.ordinal()
                    || (mGuideMethod == FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE.ordinal() && MemberModel.getInstance().getVideoSaveToRemains() > 0)) {

                resultMsg.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_NORMAL);

                // 调用外部回调
                callback.onReceiveValue(resultMsg);
            } else {
                // 从Cms获取加速卡领取方式
                String mDiscountFetchMode = guideModel.mDiscountFetchMode;
                VideoNegativeExperienceHandler$1 valueCallback = new VideoNegativeExperienceHandler$1(handler, resultMsg, callback, mGuideMethod);
                CloudDriveCouponFetcher.fetchCoupon(playerData, mDiscountFetchMode, valueCallback);
            }
        }
    }
}
