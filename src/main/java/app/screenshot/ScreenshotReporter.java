/*
 * Callback that receives the current window and reports a screenshot stat event for it. It builds
 * a map of path, title, url, a video fullscreen flag and an in-web flag. It then sends the map
 * through StatAgent under the event name system_screenshot_monitor. A null window sends nothing.
 */
package app.screenshot;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.compass.window.CompassWindow;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;
import java.util.Map;

public final class ScreenshotReporter implements ValueCallback {
    public final String path;

    public ScreenshotReporter(String path) {
        this.path = path;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The cast throws ClassCastException if the delivered value is not an AbsWindow.
        AbsWindow window = (AbsWindow) value;
        if (window != null) {
            Map<String, String> pageUtParams = new HashMap<>();
            pageUtParams.put("path", path);
            // Web, search-web and compass windows count as in-web; the same flag later sets in_web
            // to "1".
            boolean inWindow = window instanceof WebWindow || window instanceof BaseSearchWebWindow || window instanceof CompassWindow;
            if (inWindow) {
                String title = window.getTitle();
                pageUtParams.put("title", title != null ? title : "");
            } else {
                // Other windows fall back to the Flutter page name or the window nickname, each
                // with its own placeholder when null.
                if (window instanceof FlutterAppWindow) {
                    String windowPageName = ((FlutterAppWindow) window).getWindowPageName();
                    pageUtParams.put("title", windowPageName != null ? windowPageName : "unknownFlutterView");
                } else {
                    String nickName = window.getWindowNickName();
                    pageUtParams.put("title", nickName != null ? nickName : "unknownNativeView");
                }
            }

            String url = window.getUrl();
            pageUtParams.put("url", url != null ? url : "");
            // video_fullscreen mirrors the sniffer web player flag as "1" or "0".
            String flag = SnifferSaveHelper.isWebPlayerFlagOn() ? "1" : "0";
            pageUtParams.put("video_fullscreen", flag);
            pageUtParams.put("in_web", inWindow ? "1" : "0");
            StatAgent.statUtEvent(
                    null,
                    19999,
                    "system_screenshot_monitor",
                    null,
                    null,
                    null,
                    pageUtParams);
        }
    }
}
