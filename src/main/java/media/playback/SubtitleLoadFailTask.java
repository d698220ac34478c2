/*
 * Runnable that answers a pending Flutter call with a load_subtitle_err error, using the loader
 * result's toString as the message and the params map as details; SubtitleTrackCallback posts it
 * when loading fails.
 */
package media.playback;

import com.uc.apollo.media.ApolloMetaDataLoader;
import com.uc.mirror.flutter.FlutterResultHandler;

import java.util.Map;

public final class SubtitleLoadFailTask implements Runnable {
    public final FlutterResultHandler.SuccessCallback callback;
    public final ApolloMetaDataLoader.Result result;
    public final Map params;

    public SubtitleLoadFailTask(FlutterResultHandler.SuccessCallback successCallback, ApolloMetaDataLoader.Result result, Map map) {
        this.callback = successCallback;
        this.result = result;
        this.params = map;
    }

    @Override
    public final void run() {
        FlutterResultHandler.SuccessCallback successCallback = this.callback;
        String result = this.result.toString();
        Map map = this.params;
        // Works only with a FlutterResultWrapper callback; another type throws ClassCastException.
        FlutterResultWrapper flutterResultWrapper = (FlutterResultWrapper) successCallback;
        flutterResultWrapper.reportError("load_subtitle_err", result, map);
    }
}
