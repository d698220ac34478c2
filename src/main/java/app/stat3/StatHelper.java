/*
 * Reports scene start, end and counter statistics, each with the same two-key map of scene name
 * and storage type.
 */
package app.stat3;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.main.SearchPageStatDefs;

import java.util.HashMap;
import java.util.Map;

public class StatHelper {

    public static void reportSceneStartEvent(String sceneName, String storageType) {
        Map<String, String> statParam = new HashMap<>();
        // Both keys are always put, so a null scene name or type is stored as a null value in the
        // HashMap.
        statParam.put("scene", sceneName);
        statParam.put("type", storageType);
        StatAgent.statEvent(SearchPageStatDefs.SCENE_START, statParam);
        statParam.toString();
    }

    public static void reportSceneEndEvent(String sceneName, String storageType) {
        Map<String, String> statParam = new HashMap<>();
        statParam.put("scene", sceneName);
        statParam.put("type", storageType);
        StatAgent.statEvent(SearchPageStatDefs.SCENE_END, statParam);
        statParam.toString();
    }

    public static void reportSceneCounter(String sceneName, String storageType) {
        Map<String, String> statParam = new HashMap<>();
        statParam.put("scene", sceneName);
        statParam.put("type", storageType);
        // The counter goes through statCustomEvent rather than the statEvent used for start and
        // end.
        StatAgent.statCustomEvent(SearchPageStatDefs.SCENE_COUNTER, statParam);
        statParam.toString();
    }
}
