// Stand-in for the maker's user-tracking SDK (not served by any registry): builders of tracking hits (a map of fields).
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    /** A hit as named fields ("PAGE", "EVENTID", "ARG1".."ARG3" and the caller's own). */
    public static class UTHitBuilder {
        protected final Map<String, String> mFields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mFields.put(key, value);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mFields);
        }
    }
}
