/*
 * Runnable that answers a pending Flutter call with a load_subtitle_err error whose message is
 * "loader null" and whose details are the params map.
 */
package media.playback;

import com.uc.mirror.flutter.FlutterResultHandler;

import java.util.Map;

public final class SubtitleLoadErrorTask implements Runnable {
    public final FlutterResultHandler.SuccessCallback callback;
    public final Map params;

    public SubtitleLoadErrorTask(FlutterResultHandler.SuccessCallback successCallback, Map map) {
        this.callback = successCallback;
        this.params = map;
    }

    @Override
    public final void run() {
        FlutterResultHandler.SuccessCallback successCallback = this.callback;
        Map map = this.params;
        // The callback must be a FlutterResultWrapper; any other implementation makes this cast
        // throw ClassCastException.
        FlutterResultWrapper flutterResultWrapper = (FlutterResultWrapper) successCallback;
        flutterResultWrapper.reportError("load_subtitle_err", "loader null", map);
    }
}
