package guide;

import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

/**
 * Posted by the SVIP guide for its play duration: dismisses the guide when the time is up.
 */
public final class AIGen2LayoutObserver implements Runnable {
    private final VelteFenSVipGuideView guideView;

    public AIGen2LayoutObserver(VelteFenSVipGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        guideView.dismiss();
    }
}
