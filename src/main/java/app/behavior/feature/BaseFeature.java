package app.behavior.feature;

import com.alibaba.fastjson.JSONObject;

/**
 * Holds the JSON config a feature was built with; it may be null.
 */
public abstract class BaseFeature {
    private JSONObject data;

    public BaseFeature(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Receives a computed feature result, which may be null.
     */
    public interface FeatureCallback {
        void onResult(JSONObject result);
    }
}
