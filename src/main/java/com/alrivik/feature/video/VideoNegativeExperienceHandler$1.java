package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.video.player.FunctionSwitch;

import app.clouddrive.coupon.CloudDriveCouponFetcher;
import util.pool2.MessageData;

/**
 * The coupon answer of the negative-experience guide (NegativeExperienceGuideCallback asks
 * CloudDriveCouponFetcher when the normal guide is not taken). A coupon gives the coupon guide, its
 * info in slot 16 as the center presenter reads it; without one the normal-and-coupon method falls
 * back to the normal guide and the coupon-only method shows nothing (null to the callback).
 */
final class VideoNegativeExperienceHandler$1 implements ValueCallback<CloudDriveCouponFetcher.CouponInfo> {
    final NegativeExperienceGuideManager handler;

    final MessageData resultMsg;

    final ValueCallback callback;

    final int guideMethod;

    VideoNegativeExperienceHandler$1(NegativeExperienceGuideManager handler, MessageData resultMsg, ValueCallback callback, int guideMethod) {
        this.handler = handler;
        this.resultMsg = resultMsg;
        this.callback = callback;
        this.guideMethod = guideMethod;
    }

    @Override
    public void onReceiveValue(CloudDriveCouponFetcher.CouponInfo couponInfo) {
        if (couponInfo != null) {
            resultMsg.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_COUPON);
            resultMsg.put(16, couponInfo);
            callback.onReceiveValue(resultMsg);
        } else if (guideMethod == FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE.ordinal()) {
            resultMsg.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_NORMAL);
            callback.onReceiveValue(resultMsg);
        } else {
            callback.onReceiveValue(null);
        }
    }
}
