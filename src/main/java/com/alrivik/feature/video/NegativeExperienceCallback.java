/*
 * Receives a MessageData result and, when that result is non-null, posts
 * VideoNegativeExperienceHandler$2 through ThreadManager with id 2. The posted task carries the
 * guide manager, the player data and the guide model captured at construction, plus the received
 * message.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.ucweb.common.util.thread.ThreadManager;

import util.pool2.MessageData;

public final class NegativeExperienceCallback implements ValueCallback {
    public final NegativeExperienceGuideManager handler;

    public final PlayerCallBackData playerData;

    public final FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel;

    public NegativeExperienceCallback(NegativeExperienceGuideManager handler, PlayerCallBackData playerData, FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel) {
        this.handler = handler;
        this.playerData = playerData;
        this.guideModel = guideModel;
    }

    @Override
    public final void onReceiveValue(Object data) {
        MessageData input = (MessageData) data;
        NegativeExperienceGuideManager handler = this.handler;
        // A null value is dropped without any action. The cast above throws ClassCastException for
        // any value that is not a MessageData.
        if (input != null) {
            PlayerCallBackData callBackData = this.playerData;
            FunctionSwitch.CmsNegativeExperienceCloudGuideModel guideModel = this.guideModel;
            // The work runs later on the ThreadManager target for id 2, not inline on the caller's
            // thread.
            ThreadManager.post(2, new VideoNegativeExperienceHandler$2(handler, callBackData, guideModel, input));
        }
    }
}
