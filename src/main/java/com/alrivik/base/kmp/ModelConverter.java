/*
 * Converts an airship callback StatEvent into the app's StatEvent by passing category, action,
 * label, value and the params map to its constructor in that order.
 */
package com.alrivik.base.kmp;

import java.util.Map;

import app.stat4.StatEvent;

public final class ModelConverter {

    /**
     * The source must be non-null, because its getters are called straight away.
     */
    public static final StatEvent convert(airship.callback.StatEvent source) {
        String category = source.getCategory();
        String action = source.getAction();
        String label = source.getLabel();
        String value = source.getValue();
        Map<String, String> params = source.getParams();
        return new StatEvent(category, action, label, value, params);
    }
}
