/*
 * Builds a window alias by prefixing the config title; a null title gives "windowAlias_null".
 */
package airship.util;

import com.alrivik.feature.airship.AirShipConfig;

public class AirShipWindowNames {

    public static String getWindowAlias(AirShipConfig airShipConfig) {
        return "windowAlias_" + airShipConfig.getTitle();
    }
}
