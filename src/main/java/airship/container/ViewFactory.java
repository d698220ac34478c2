package airship.container;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.feature.airship.container.AirShipHost;

/**
 * Builds the parts of an air-ship container from its config: action bar, banner, content and
 * slide bar. A part the config does not ask for comes back null.
 */
public interface ViewFactory {

    View createActionBar(Context context, AirShipHost host, AirShipConfig config);

    View createBanner(Context context, AirShipHost host, AirShipConfig config, ActionHandler listener);

    ContentView createContent(Context context, AirShipHost host, AirShipConfig config);

    View createSlideBar(Context context, AirShipHost host, AirShipConfig config);
}
