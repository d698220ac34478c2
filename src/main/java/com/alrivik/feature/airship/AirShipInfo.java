/*
 * Declares five abstract string getters: display name, icon URL, action URL, track id and source
 * name.
 */
package com.alrivik.feature.airship;

abstract class AirShipInfo {
    abstract String getDisplayName();

    abstract String getIconUrl();

    abstract String getActionUrl();

    abstract String getTrackId();

    abstract String getSourceName();

}
