/*
 * Shows a fixed hint text on the manipulator's center view, but only if the page is in full screen
 * when run executes.
 */
package com.alrivik.feature.player.ui.center;

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;

public final class AspectRatioHintRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public AspectRatioHintRunnable(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final void run() {
        CenterViewManipulator manipulator = this.manipulator;
        // The check uses the state at run time, so leaving full screen before a posted run
        // suppresses the hint.
        if (((CloudPlayerPageState) manipulator.pageStore.getState().getValue()).getDisplayStatus() instanceof DisplayStatus.FullScreen) {
            manipulator.getCenterView().showHintText("该视频为杜比视界，切换为杜比视界才能体验真实色彩", null, false);
        }
    }
}
