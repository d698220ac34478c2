package app.behavior.feature;

import java.util.Map;

/**
 * One dispatched feature record, identified by its feature name.
 */
public class FeatureEntry {
    public String featureName;

    public String type;

    public Map<String, Object> data;

    @Deprecated
    public Map<String, Object> params;
}
