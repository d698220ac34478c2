/*
 * Supplies the footer's text view on demand. Each invoke looks it up by id inside the footer it
 * was built with, returning null when no child has that id.
 */
package lorlalor;

import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.view.anthology.VideoAnthologyHorizonFooterView;

import kotlin.jvm.functions.Function0;

public final class TextViewProvider implements Function0 {
    public final VideoAnthologyHorizonFooterView footerView;

    public TextViewProvider(VideoAnthologyHorizonFooterView footerView) {
        this.footerView = footerView;
    }

    @Override
    public final Object invoke() {
        int style = VideoAnthologyHorizonFooterView.DEFAULT_STYLE;
        int viewId = R.id.tv_video_anthology_panel_footer;
        return (TextView) footerView.findViewById(viewId);
    }
}
