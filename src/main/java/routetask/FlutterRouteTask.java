package routetask;

import android.text.TextUtils;

import com.alrivik.webcore.WpkReporterHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports, off the main thread, that a Flutter view was created for a route.
 */
public final class FlutterRouteTask implements Runnable {

    public final String route;

    public FlutterRouteTask(String route) {
        this.route = route;
    }

    @Override
    public void run() {
        // A view without an initial route has nothing to report.
        if (TextUtils.isEmpty(route)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("route", route);
        WpkReporterHelper.sendLog("flutter_route_open", params);
    }
}
