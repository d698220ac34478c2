/*
 * Relays taps on the cloud loading view to its owning VelteFenTipManipulator. Each tap except
 * dismiss is also logged as a click statistic built from the manipulator's player callback data.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.view.gardadex.VelteFenLoadingView;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

class VelteFenLoadingListener implements VelteFenLoadingView.Listener {
    final VelteFenTipManipulator manipulator;

    VelteFenLoadingListener(VelteFenTipManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public void onBack() {
        // The back event is forwarded to the message handler before the exit click is logged.
        manipulator.handleMessage(10023, null, null);
        final HashMap<String, String> params =  VideoStatReporter.buildPlayerParams(VelteFenTipManipulator.getCallBackData(manipulator));
        StatAgent.statClick(VideoStatKeys.ClouddriveLoadingExit, params);
    }

    @Override
    public void onDismiss() {
        manipulator.handleMessage(29037, null, null);
    }

    @Override
    public void onFullScreenClick() {
        // The full-screen tap and the SVip entry tap both go through dispatchLoadingDismiss, which
        // hands a stopLoading callback to the message handler. The two differ only in the
        // statistic key they log.
        VelteFenTipManipulator.dispatchLoadingDismiss(manipulator);
        final HashMap<String, String> params =  VideoStatReporter.buildPlayerParams(VelteFenTipManipulator.getCallBackData(manipulator));
        StatAgent.statClick(VideoStatKeys.ClouddriveVideoLoading, params);
    }

    @Override
    public void onSvipEntryTap() {
        VelteFenTipManipulator.dispatchLoadingDismiss(manipulator);
        final HashMap<String, String> params =  VideoStatReporter.buildPlayerParams(VelteFenTipManipulator.getCallBackData(manipulator));
        StatAgent.statClick(VideoStatKeys.ClouddriveLoadingActMem, params);
    }
}
