/*
 * Lottie load callback for an ExLottieView: when a composition arrives, the view is made visible
 * and set to play in an endless loop.
 */
package brarelor.panel.actions;

import android.graphics.Color;
import android.view.View;

import com.alrivik.ui.widget.lottie.ExLottieView;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieComposition;

public final class LottieLoadListener implements LottieListener<LottieComposition> {
    public final ExLottieView lottieView;
    public final LoadingOverlay callback;

    public LottieLoadListener(ExLottieView exLottieView, LoadingOverlay conflictHelper) {
        this.lottieView = exLottieView;
        this.callback = conflictHelper;
    }

    @Override
    public final void onResult(LottieComposition result) {
        ExLottieView exLottieView = this.lottieView;
        // A non-null composition makes the view visible (0 is View.VISIBLE), turns on looping and
        // starts playback; the composition itself is not set on the view here.
        if (result != null) {
            exLottieView.setVisibility(0);
            exLottieView.loop(true);
            exLottieView.playAnimation();
        } else {
            // nothing was loaded
            new View(exLottieView.getContext()).setBackgroundColor(Color.argb(128, 0, 0, 0));
            this.callback.getClass();
        }
    }
}
