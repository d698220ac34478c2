/*
 * Asks Flutter whether it consumed a back press and forwards that answer to the view wrapper's
 * back-key handling, using the shared EventDispatcher channel.
 */
package calratro;

import com.alrivik.feature.flutter.FlutterViewCallbackAdapter;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import java.util.Map;

public class FlutterBackStackManager {

    FlutterBackStackManager() {
    }

    public static FlutterBackStackManager getInstance() {
        return FlutterBackStackManager.FlutterBackStackHolder.instance;
    }

    public interface BackStackCallback {
    }

    /**
     * The callback must be a FlutterViewCallbackAdapter, whose wrapper gets the answer. A null
     * event, or one without a "result" key, counts as not handled (false).
     */
    public void listenBackStack(final BackStackCallback callback) {
        EventDispatcher.getInstance().invokeFlutterMethod("handleBackStack", null, new EventDispatcher.ResultCallback() {
            @Override
            public void onEvent(Map<String, Object> event) {
                boolean handle = event != null && event.containsKey("result") ? (boolean) event.get("result") : false;
                NewFlutterViewWrapper.handleBackKey(((FlutterViewCallbackAdapter) callback).wrapper,handle);
            }
        });
    }

    private static final class FlutterBackStackHolder {
        private static final FlutterBackStackManager instance = new FlutterBackStackManager();
    }
}
