package brarelor.panel.actions;

import android.graphics.Color;
import android.view.View;

import com.airbnb.lottie.f_2;
import com.alrivik.ui.widget.lottie.ExLottieView;

public final class LottieLoadListener implements com.airbnb.lottie.m_2 {
    public final ExLottieView lottieView;
    public final ConflictHelper callback;

    public LottieLoadListener(ExLottieView exLottieView, ConflictHelper conflictHelper) {
        this.lottieView = exLottieView;
        this.callback = conflictHelper;
    }

    @Override // com.airbnb.lottie.m_2
    public final void a(f_2 result) {
        ExLottieView exLottieView = this.lottieView;
        // A null result means the composition failed to load; only a loaded one shows the view (0
        // is VISIBLE) and loops it.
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
