package com.uc.channelsdk.base.business.stat;

import java.util.HashMap;

/**
 * Receives the SDK's stat events: a category, an event id and its parameters, either as a map or as
 * alternating keys and values.
 */
public interface StatAgent {

    void onEvent(String category, String eventId, HashMap<String, String> params);

    void onEvent(String category, String eventId, String... params);
}
