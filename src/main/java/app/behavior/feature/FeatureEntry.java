package app.behavior.feature;

import java.util.Map;

/**
 * One dispatched feature record, identified by its feature name.
 */
public class FeatureEntry {
    public String featureName;

    @Deprecated
    public Map<String, Object> params;
}
