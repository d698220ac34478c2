/*
 * Shows a sniffed image path to a callback and remembers when, so callers can test whether the
 * prompt should be dismissed. When the config flag is on, trySniff asks the event dispatcher for
 * the current window and shows the path only on a WebWindow at its home page; otherwise it shows
 * the path at once. Each show stamps lastShowTime and queues the show statistic.
 */
package app.sniffer;

import android.webkit.ValueCallback;

import app.cms.PelreTo;

import com.alrivik.feature.study.main.util.ImageSnifferHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageIds;
import message.EventDispatcher;

public class PhotoSniffer {
    private long lastShowTime;

    public static void trySniff(PhotoSniffer sniffer, SnifferCallback callback, String path) {
        if (path == null || path.isEmpty()) {
            return;
        }

        if (callback == null || !callback.isEnabled()) {
            return;
        }

        boolean enabledJudgeHomeHome = PelreTo.getBoolean("cms_sniffer_enable_judge_home_home", true);
        if (enabledJudgeHomeHome) {
            // only show when the current window is the home page
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) window -> {
                if (window instanceof WebWindow && ((WebWindow) window).isInHomePage()) {
                    callback.onSniff(path);
                    sniffer.lastShowTime = System.currentTimeMillis();
                    ThreadManager.execute(SnifferStat::sendShowStat);
                } else {
                    // Off the home page, the helper's last path is cleared instead.
                    ImageSnifferHelper.clearLastPath();
                }
            });
        } else {
            callback.onSniff(path);
            sniffer.lastShowTime = System.currentTimeMillis();
            ThreadManager.execute(SnifferStat::sendShowStat);
        }
    }

    public boolean isDismissed() {
        // Before any show lastShowTime is 0, so this is true; with the 5500 ms default it turns
        // true 5.5 s after a show.
        return System.currentTimeMillis() - lastShowTime >= PelreTo.getLong("cms_camera_photo_sniffer_dissmiss_time", 5500L);
    }
}
