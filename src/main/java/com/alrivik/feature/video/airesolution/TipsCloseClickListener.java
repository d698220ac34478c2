/*
 * Handles clicks on the close control of an AI resolution tips view: it reports a VideoToolHDIntro
 * stat event with an empty parameter map, then hides the tips view.
 */
package com.alrivik.feature.video.airesolution;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

class TipsCloseClickListener implements View.OnClickListener {

    final AIResolutionTipsView tipsView;

    TipsCloseClickListener(AIResolutionTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void onClick(View v) {
        int code = VideoStatReporter.ZERO_CODE;
        HashMap<String, String> map = new HashMap<>();
        StatAgent.onEvent(VideoStatKeys.VideoToolHDIntro, map);
        // GONE rather than INVISIBLE, so the hidden tips view also gives up its layout space.
        tipsView.setVisibility(View.GONE);
    }
}
