/*
 * Receives events and event results, each as three strings and a string map; LorlaTroBuilder hands
 * one to the asset loader.
 */
package com.bririlin.qieditorui;

import java.util.HashMap;

public interface EventReporter {
    void trackEvent(String age, String log, String date, HashMap<String, String> arrayMap);

    void trackEventResult(String age, String log, String date, HashMap<String, String> arrayMap);
}
