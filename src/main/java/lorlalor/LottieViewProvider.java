/*
 * Supplies the footer's Lottie animation view on demand. Each invoke looks it up by id inside the
 * footer it was built with and returns it, or null when no child has that id.
 */
package lorlalor;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyHorizonFooterView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import kotlin.jvm.functions.Function0;

public final class LottieViewProvider implements Function0 {
    public final VideoAnthologyHorizonFooterView footerView;

    public LottieViewProvider(VideoAnthologyHorizonFooterView footerView) {
        this.footerView = footerView;
    }

    @Override
    public final Object invoke() {
        int style = VideoAnthologyHorizonFooterView.DEFAULT_STYLE;
        int viewId = R.id.lottie_video_anthology_panel_footer;
        return (LottieAnimationViewEx) footerView.findViewById(viewId);
    }
}
