package app.bubble;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;

import java.util.HashMap;

/**
 * Listener of the "mini_series" (short drama) bubble of CloudDriveToolBarMessageManager: the same
 * show / dismiss / click bookkeeping as the manager's other bubbles, and the bubble-show stat with the
 * series of the message.
 */
final class MiniSeriesBubbleCallback implements BubbleItem.BubbleListener {
    private static final String TYPE = "mini_series";

    private final CloudDriveToolBarMessageManager manager;
    private final String taskType;
    private final String seriesId;
    private final String title;
    private final int episodeNo;

    MiniSeriesBubbleCallback(CloudDriveToolBarMessageManager manager, String taskType, String seriesId, String title, int episodeNo) {
        this.manager = manager;
        this.taskType = taskType;
        this.seriesId = seriesId;
        this.title = title;
        this.episodeNo = episodeNo;
    }

    @Override
    public void onShow() {
        manager.onBubbleShown(TYPE, taskType);
        HashMap<String, String> stat = new HashMap<>();
        stat.put("location", TYPE);
        stat.put("text", TextUtils.isEmpty(title) ? "" : title);
        stat.put("type", taskType);
        stat.put("series_id", TextUtils.isEmpty(seriesId) ? "" : seriesId);
        stat.put("episode_no", String.valueOf(episodeNo));
        StatAgent.onEvent(HomePageStatKeys.BUBBLE_SHOW, stat);
    }

    @Override
    public void onDismiss() {
        manager.onBubbleGone();
    }

    @Override
    public void onClick() {
        manager.onBubbleGone();
    }
}
