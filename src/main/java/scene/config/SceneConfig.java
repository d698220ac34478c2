/*
 * Mutable holder for one scene's download and rollout settings. Its toString emits a JSON summary
 * of a subset of the fields for logging or display.
 */
package scene.config;

import org.json.JSONObject;

public class SceneConfig {
    public boolean forceUpdate = false;
    public JSONObject solutionExtra;
    public String url;
    public String version;
    public String mmd5;
    public JSONObject beta;
    public String totalBuckets; //分母
    public String fileName;
    public String scenePath;
    public String filePath;
    public boolean hasBeta;
    public String sceneTag;
    @Deprecated
    public JSONObject sceneConfig;
    @Deprecated
    public String priority;
    @Deprecated
    public String legacyStrategy;
    @Deprecated
    public String taskName;
    @Deprecated
    public String async;
    public JSONObject solutionConfig;
    public String sceneName;
    public String sceneSource;
    public String sceneHash;
    public String taskDesc;
    public JSONObject mix;
    public JSONObject res;
    public JSONObject en1;
    public String entryName;

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("taskName", taskName);
            jsonObject.put("url", url);
            jsonObject.put("version", version);
            jsonObject.put("mmd5", mmd5);
            jsonObject.put("beta", beta);
            jsonObject.put("totalBuckets", totalBuckets);
            jsonObject.put("priority", priority);
            jsonObject.put("async", async);
            jsonObject.put("sceneConfig", sceneConfig);
            jsonObject.put("solutionConfig", solutionConfig);
            jsonObject.put("mix", mix);
            jsonObject.put("hasBeta", hasBeta);
            jsonObject.put("res", res);
            jsonObject.put("en1", en1);
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
