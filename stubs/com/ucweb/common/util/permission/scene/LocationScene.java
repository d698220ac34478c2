// Stand-in for the maker's permission scenes (not served by any registry): the features that ask for location.
package com.ucweb.common.util.permission.scene;

public enum LocationScene implements IScene {
    WEATHER_DOODLE, NEAR_BY, WEB
}
