/*
 * Runnable that completes a pending Flutter call successfully with the params map, which
 * SubtitleTrackCallback has filled with track and stream details.
 */
package media.playback;

import com.uc.mirror.flutter.FlutterResultHandler;

import java.util.Map;

public final class SubtitleLoadSuccessTask implements Runnable {
    public final FlutterResultHandler.SuccessCallback callback;
    public final Map params;

    public SubtitleLoadSuccessTask(FlutterResultHandler.SuccessCallback successCallback, Map map) {
        this.callback = successCallback;
        this.params = map;
    }

    @Override
    public final void run() {
        FlutterResultHandler.SuccessCallback successCallback = this.callback;
        Map map = this.params;
        // Requires a FlutterResultWrapper callback, or this cast throws ClassCastException.
        FlutterResultWrapper flutterResultWrapper = (FlutterResultWrapper) successCallback;
        flutterResultWrapper.success(map);
    }
}
