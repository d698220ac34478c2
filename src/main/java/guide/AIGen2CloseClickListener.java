package guide;

import com.airbnb.lottie.LottieListener;
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView;

/**
 * Failure listener of the SVIP guide's Lottie load: a guide whose animation cannot be loaded is
 * dismissed at once.
 */
public final class AIGen2CloseClickListener implements LottieListener<Throwable> {
    private final VelteFenSVipGuideView guideView;

    public AIGen2CloseClickListener(VelteFenSVipGuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onResult(Throwable result) {
        guideView.dismiss();
    }
}
