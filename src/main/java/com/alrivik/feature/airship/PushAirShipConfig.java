/*
 * AirShipInfo subclass for push that returns constant strings for the display name, icon, action,
 * track id and source name.
 */
package com.alrivik.feature.airship;

class PushAirShipConfig extends AirShipInfo {

    @Override
    String getDisplayName() {
        return "push";
    }

    @Override
    String getIconUrl() {
        return "Page_push_default";
    }

    @Override
    String getActionUrl() {
        return "a2s0k";
    }

    @Override
    String getTrackId() {
        return "8937521";
    }

    @Override
    String getSourceName() {
        return "push";
    }

}
