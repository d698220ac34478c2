/*
 * AirShipInfo subclass for the new-user popup that returns constant strings for the display name,
 * icon, action, track id and source name.
 */
package com.alrivik.feature.airship;

class NewUserAirShipConfig extends AirShipInfo {

    @Override
    String getDisplayName() {
        return "popup_new_user";
    }

    @Override
    String getIconUrl() {
        return "page_quark_popup_newuser";
    }

    @Override
    String getActionUrl() {
        return "a2s0k";
    }

    @Override
    String getTrackId() {
        return "24864995";
    }

    @Override
    String getSourceName() {
        return "popup";
    }

}
