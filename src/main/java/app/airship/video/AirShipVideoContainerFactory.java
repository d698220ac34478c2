/*
 * Picks the video container for an AirShip window from the config's type string: "window" gives
 * the native container, while "web" and any other value give the web container.
 */
package app.airship.video;

import com.alrivik.feature.airship.Contract;
import com.alrivik.feature.airship.AirShipConfig;
import com.alrivik.feature.airship.container.AirShipHost;
import com.alrivik.feature.video.web.IVideoContainer;

public class AirShipVideoContainerFactory {
    public IVideoContainer createContainer(Contract.AirShipWindowView airShipWindow, AirShipHost containerHost, AirShipConfig config) {
        String type = config.getType();
        // Switching on a String throws NullPointerException when getType() returns null, so the
        // config must always carry a type.
        switch (type) {
            case "window": {
                return new NativeAirShipVideoContainer(airShipWindow, containerHost);
            }
            case "web":
            default: {
                return new WebAirShipVideoContainer(airShipWindow, containerHost);
            }
        }
    }
}
