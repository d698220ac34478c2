package app.video.cache.stat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.ApolloInitializer;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import videotask.DownloadTask2;

/**
 * Statistics of what happens to a video cache task when the user acts on it (start, pause, rename, play
 * while downloading): an old task upgraded to the new downloader, or a task whose data is not ready.
 * Sent like the router's p2p_task_delete event (ev_ct video_cache, type p2p_apollo, priority 19999).
 */
public final class DownloadActionLogger {

    private DownloadActionLogger() {
    }

    /** An old task was moved to the new downloader before the action ran. */
    public static void reportUpgrade(DownloadTask2 task, String action) {
        report("p2p_task_upgrade", task, action);
    }

    /** The action was refused because the task's data is not ready. */
    public static void reportNotReady(DownloadTask2 task, String action) {
        report("p2p_task_not_ready", task, action);
    }

    private static void report(String eventName, DownloadTask2 task, String action) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("ev_ct", "video_cache");
        parameters.put("type", "p2p_apollo");
        parameters.put("action", action);
        parameters.put("status", task.getStatus());
        parameters.put("p_host", URLUtil.getHost(task.getPageUrl()));
        parameters.put("v_host", URLUtil.getHost(task.getVideoUrl()));
        parameters.put("a_version", ApolloInitializer.APOLLO_VERSION);
        StatAgent.reportEvent(null, 19999, eventName, null, null, null, parameters);
    }
}
