// Stand-in for the maker's log-reporting SDK (not served by any registry): a named section of key=value lines in a text log.
package com.efs.sdk.base.protocol.file.section;

import java.util.LinkedHashMap;
import java.util.Map;

public class KVSection {
    private final String mName;
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public KVSection(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public KVSection put(String key, Object value) {
        if (key != null) {
            synchronized (mValues) {
                mValues.put(key, value);
            }
        }
        return this;
    }

    /** "[name]" then one key=value line per value. */
    public String toText() {
        StringBuilder sb = new StringBuilder("[").append(mName).append("]\n");
        synchronized (mValues) {
            for (Map.Entry<String, Object> e : mValues.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : String.valueOf(e.getValue()).replace('\n', ' ')).append('\n');
            }
        }
        return sb.toString();
    }
}
