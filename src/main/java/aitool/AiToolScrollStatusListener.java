package aitool;

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.ui.widget.PinnedHeaderListView;

/**
 * Scroll-status listener the AI-tool history tab sets on its list: PinnedHeaderListView hands
 * each scroll state to the view it holds, which counts item exposures only while the list is idle.
 */
public class AiToolScrollStatusListener implements PinnedHeaderListView.ScrollStatusListener {

    public final AiToolView aiToolView;

    public AiToolScrollStatusListener(AiToolView aiToolView) {
        this.aiToolView = aiToolView;
    }
}
