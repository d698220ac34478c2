/*
 * Callback interface through which a web window reports state changes and stat events with their
 * data.
 */
package com.alrivik.feature.webwindow;

import java.util.HashMap;

public interface WebWindowHost {

    void onStateChanged(int state);

    void onStatEvent(int type, HashMap<String, String> dataMap);

}
