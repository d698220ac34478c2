package app.behavior.feature;

/**
 * Called for each record whose source the listener registered for.
 */
public interface FeatureListener {
    void onRecord(String source, FeatureEntry record);
}
