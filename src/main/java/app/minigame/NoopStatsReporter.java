/*
 * Satisfies the tracker interface while recording nothing. Each of the five logging methods has an
 * empty body, so every event, count and stat map passed in is discarded. The service factory
 * returns this class for tracker requests, so game statistics go nowhere.
 */
package app.minigame;

import gameservice.Tracker;

import java.util.Map;

public class NoopStatsReporter implements Tracker {

    @Override
    public void logEvent(String mainkey, String subkey, String arg1, String arg2, String arg3, String arg4, Map<String, String> stat) {

    }

    @Override
    public void logCountEvent(String mainkey, int count, String subkey, String arg1, String arg2, Map<String, String> stat) {

    }

    @Override
    public void logSimpleEvent(String mainkey, String subkey, String arg1, Map<String, String> stat) {

    }

    @Override
    public void logDetailedEvent(String mainKey, String subKey, String arg1, String arg2, String arg3,
                                 String arg4, Map<String, String> stat, boolean isByID,
                                 boolean custom) {

    }

    @Override
    public void logCountDetailEvent(String mainKey, int count, String subKey, String arg1, String arg2, String arg3, String arg4, Map<String, String> stat) {

    }
}
