package com.uc.application.pelvedor.cep;

import java.util.Map;

/**
 * One event as the pattern rules see it: its path (event name), type, source value and extra
 * key/value arguments, filled from a tracked UT event before the filters are matched.
 */
public class CepEvent {
    private String path;
    private String type;
    private String source;
    private Map<String, String> extras;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
