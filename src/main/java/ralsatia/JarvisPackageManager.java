/*
 * Turns remote and debug JSON scene configs into SceneConfig objects and registers each one as a
 * model with DAI. updateConfigs reads the remote scene JSON and, for each scene, picks the version
 * block matching appVersion. It then chooses one solution by gray rule, crowd or bucket, and
 * parses it with parseScene, which may swap in a beta variant. addDebugConfigs parses a JSON array
 * through parseDebugScene instead. Both hand a map to registerScenes, which calls registerModel
 * per scene and, after a remote update, unregisters tasks that dropped out.
 */
package ralsatia;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.chat.core.FeatureSwitch;
import config.IConfig;
import config.OrangeConfigProvider;

import crash.CrashInfoCollector;

import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.b_2;
import com.taobao.orange.OrangeConfig;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.c_2;
import com.tmall.android.dai.f_2;

import app.jarvis.CrowdChecker;
import app.jarvis.CropContext;
import app.jarvis.ExperimentBucket;
import app.jarvis.JarvisLogger;

import scene.config.SceneConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JarvisPackageManager implements PackageManager2 {

    private static JarvisPackageManager instance;

    /**
     * Debug scenes keyed by sceneName. Only addDebugConfigs writes this map and it is never
     * cleared, so its entries survive every later updateConfigs and are merged over the remote
     * scenes there.
     */
    private final Map<String, SceneConfig> sceneMap = new HashMap<>();

    /**
     * Receives the joined-model list from registerScenes and may supply the crash listener wired
     * in the constructor.
     */
    private final CrashInfoCollector settings;

    /**
     * Every attempted registration is recorded once, even when DAI rejects the model.
     */
    private List<String> registeredTasks = new ArrayList<>();
    /**
     * Filled only by registerModel and never shrunk: when registerScenes unregisters a task, its
     * page event stays here and in nameToTask.
     */
    private CopyOnWriteArrayList<String> registeredNames = new CopyOnWriteArrayList<>();
    /**
     * Maps each page event to the task name last registered for it; getVersions returns this map
     * itself.
     */
    private ConcurrentHashMap<String,String> nameToTask = new ConcurrentHashMap<>();
    /**
     * Holds the scenes chosen by the last updateConfigs plus the debug scenes, keyed by scene
     * name; getPackageVersions reads it.
     */
    private ConcurrentHashMap<String, SceneConfig> sceneCache = new ConcurrentHashMap<>();
    /**
     * Hooks the collector's crash listener into MotuCrashReporter only when the collector supplies
     * one.
     */
    private JarvisPackageManager() {
        settings = new CrashInfoCollector();
        if (settings.getCrashCaughtListener() != null) {
            MotuCrashReporter.getInstance().setCrashCaughtListener(settings.getCrashCaughtListener());
        }

    }

    /**
     * Registers every scene in map, then records the beta state of each as a joined-model entry:
     * "+task" when the beta variant was picked, "-task" when a beta existed but was not picked,
     * and nothing when there is no beta. For example, scenes a (beta picked), b (beta not picked)
     * and c (no beta) give ["+a", "-b"]. With complet set, any task in registeredTasks whose name
     * is not among this call's scenes is unregistered from DAI and dropped from the list.
     */
    private void registerScenes(Map<String, SceneConfig> map, boolean complet) {
        ArrayList<String> registeredTasksName = new ArrayList<>();
        ArrayList<String> joinModels = new ArrayList<String>();
        for (Map.Entry<String, SceneConfig> item : map.entrySet()) {
            SceneConfig sceneConfig = item.getValue();
            try {
                registerModel(sceneConfig);
                // registerModel catches its own exceptions and reports a DAI rejection only
                // through a code, so the name is counted here even when registration failed.
                registeredTasksName.add(sceneConfig.taskName);
                if (sceneConfig.betaSelected) {
                    joinModels.add("+" + sceneConfig.taskName);
                } else {
                    if (sceneConfig.hasBeta) {
                        joinModels.add("-" + sceneConfig.taskName);
                    }
                }
            } catch (Exception ignore) {}
        }
        settings.setJoinedModels(joinModels);

        // Debug-only registration passes false, so adding debug scenes never removes tasks
        // registered from the remote config.
        if (complet) {
            // iterate over a copy, entries are removed from the list inside the loop
            for (String item: new ArrayList<>(registeredTasks)) {
                if (!registeredTasksName.contains(item)) {
                    DAI.unregisterModel(item);
                    registeredTasks.remove(item);
                }
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized JarvisPackageManager getInstance() {
        if (instance == null) {
            instance = new JarvisPackageManager();
        }
        return instance;
    }

    /**
     * Parses debugConfig as a JSON array of scene objects and stores each under its sceneName,
     * replacing an earlier debug scene of the same name. It then registers the whole accumulated
     * debug map without unregistering anything. If the input is not a JSON array, or an element is
     * not an object, the error is logged. Scenes parsed before the failing element stay in
     * sceneMap, but this call registers none of them.
     */
    @Override
    public void addDebugConfigs(String debugConfig) {
        JarvisLogger.info("RalsaTiaLoadManager", "addDebugConfigs: " + debugConfig);
        JarvisLogger.info("RalsaTiaLoadManager", "update configs");
        try {
            JSONArray configsJson = new JSONArray(debugConfig);
            int length = configsJson.length();
            for (int i = 0; i < length; i++) {
                final JSONObject json = configsJson.getJSONObject(i);
                SceneConfig config = parseDebugScene(json);
                sceneMap.put(config.sceneName, config);
            }
            if (!sceneMap.isEmpty()) {
                registerScenes(sceneMap, false);
            }

        } catch (Exception e) {
            JarvisLogger.error("RalsaTiaLoadManager", "debug config err: " + e.getMessage(), null);
        }
    }

    /**
     * Returns the live page-event-to-task-name map filled by registerModel, not a copy.
     */
    @Override
    public Map<String,String> getVersions() {
        return nameToTask;
    }


    /**
     * Copies the "versions" object of the scene's resource into a new map. The scene comes from
     * the last updateConfigs, including merged debug scenes. A scene with no resource gives null.
     * An unknown or null scene name, or a resource without "versions", throws inside the try and
     * is also answered with null.
     */
    @Override
    public Map<String,String> getPackageVersions(String sceneName) {
       try {
           SceneConfig config = sceneCache.get(sceneName);
           JSONObject resJson = config.resource;
           if (resJson == null) {
               return null;
           }

           Map<String,String> versions = new HashMap<>();
           JSONObject versionJson = resJson.optJSONObject("versions");
           Iterator<String> keys = versionJson.keys();
           while (keys.hasNext()) {
               String next = keys.next();
               versions.put(next, versionJson.getString(next));
           }

           return versions;
       } catch (Throwable e) {
           return null;
       }
    }

    /**
     * Returns the live list. A page event that is registered again is not appended again.
     */
    @Override
    public List<String> getNames() {
        return registeredNames;
    }

    /**
     * Builds a SceneConfig straight from one debug JSON object, with no beta, bucket or crowd
     * selection. Missing string fields become empty strings, oldRes is fixed at "1", and resource
     * is kept only when it is an object containing "furl".
     */
    public SceneConfig parseDebugScene(JSONObject taskConfig){
        SceneConfig config = new SceneConfig();
        config.sceneName = taskConfig.optString("sceneName");
        config.solutionName = taskConfig.optString("solutionName");
        config.taskName = taskConfig.optString("taskName");
        config.url = taskConfig.optString("url");
        config.modelMd5 = taskConfig.optString("mmd5");
        config.version = taskConfig.optString("version");

        String type = taskConfig.optString("type");
        config.trigger = taskConfig.optString("trigger","");
        config.cln = taskConfig.optString("cln","");

        config.oldRes = "1";

        config.solutionSettings = taskConfig.optJSONObject("solutionConfig");
        JSONObject resObj = null;
        if (taskConfig.has("resource") && taskConfig.optJSONObject("resource") != null) {
            resObj = taskConfig.optJSONObject("resource");
            if (!resObj.has("furl")) {
                resObj = null;
            }
        }
        config.resource = resObj;

        // The trigger is a JSON array string. When its first element has t equal to "jt", that
        // element is dropped from the stored trigger but still supplies the page event:
        // [{"t":"jt","de":{"pgin":["P"],"eid":"E"}}, X] stores "[X]" and pageEvent "P#E". Without
        // "jt", the trigger is kept whole and pageEvent still comes from element 0. An empty or
        // malformed trigger, or a missing de or pgin, lands in the catch and leaves pageEvent
        // unset; a shortened trigger stays shortened.
        try {
            JSONArray trigger = new JSONArray(config.trigger);
            JSONObject triggerItem = trigger.optJSONObject(0);
            if ("jt".equals(triggerItem.optString("t"))) {
                JSONArray copyTrigger = new JSONArray();
                for (int i=0; i<trigger.length(); i ++) {
                    if (i == 0) continue;
                    copyTrigger.put(trigger.get(i));
                }
                config.trigger = copyTrigger.toString();
            }

            JSONObject de = triggerItem.optJSONObject("de");
            JSONArray pgin = de.optJSONArray("pgin");
            config.pageEvent = pgin.optString(0) + "#" + de.optString("eid");
        } catch (Exception e) {
            Log.e("jarvis", "good to parseDebug e " + e.getMessage());
        }

        return config;
    }

    /**
     * Builds a SceneConfig from one solution object. The beta object carries a ratio
     * "dividend:divisor". When ExperimentBucket.isInSample accepts that ratio for the beta
     * version, or force is set, betaSelected becomes true and every later field is read from the
     * beta object. solutionName and beta are always taken from the outer object. A malformed ratio
     * such as "5" or "a:b" is swallowed, leaving hasBeta true and betaSelected false.
     */
    @Nullable
    public SceneConfig parseScene(JSONObject sceneConfig, String abTestId, boolean force) {
        SceneConfig config = new SceneConfig();

        config.solutionName = sceneConfig.optString("solutionName");
        String type = sceneConfig.optString("type", "js");
        config.beta = sceneConfig.optJSONObject("beta");
        boolean selected = true;
        if (sceneConfig.has("selected")) {
            selected = sceneConfig.optBoolean("selected");
        }
        config.betaSelected = false;
        config.hasBeta = false;
        if (config.beta != null) {
            try {
                config.hasBeta = true;
                String ratio = config.beta.optString("ratio");
                String[] splits = ratio.split(":");
                int dividend = Integer.parseInt(splits[0]); //被除数
                int divisor = Integer.parseInt(splits[1]); //除数
                if (ExperimentBucket.isInSample(dividend, divisor, config.beta.optString("version")) || force) {
                    config.betaSelected = true;
                    sceneConfig = config.beta;
                }
            } catch (Exception ignore) {}
        }
        try {
            config.extraArgs = sceneConfig.optJSONObject("ea1");
        } catch (Exception ignore) {}
        config.url = sceneConfig.optString("url");
        config.taskName = sceneConfig.optString("taskName");
        config.modelMd5 = sceneConfig.optString("mmd5");
        config.version = sceneConfig.optString("version");

        config.trigger = sceneConfig.optString("trigger","");
        config.cln = sceneConfig.optString("cln","");

        JSONObject resObj = null;

        // resource may be an object, which is kept only when it contains "furl". It may also be a
        // string naming a key in the "jarvis_scenes" group of OrangeConfig; that value is parsed
        // as JSON with no furl check, and an unparsable value leaves resource null. Any other type
        // also leaves it null.
        if (sceneConfig.has("resource")) {
            Object resourceObj = sceneConfig.opt("resource");
            if (resourceObj instanceof JSONObject && sceneConfig.optJSONObject("resource") != null) {
                resObj = sceneConfig.optJSONObject("resource");
                if (!resObj.has("furl")) {
                    resObj = null;
                }
            } else if (resourceObj instanceof String && sceneConfig.optString("resource") != null) {
                String resKey = sceneConfig.optString("resource");
                String defaultV = "";
                String resString = OrangeConfig.getInstance().getConfig("jarvis_scenes", resKey, defaultV);
                try {
                    resObj = new JSONObject(resString);
                } catch (JSONException ignore) {}
            }
        }
        config.resource = resObj;
        config.solutionSettings = sceneConfig.optJSONObject("solutionConfig");
        config.mix = sceneConfig.optJSONObject("mix");
        // Same trigger and pageEvent handling as in parseDebugScene, applied to the chosen object,
        // which may be the beta one.
        try {
            JSONArray trigger = new JSONArray(config.trigger);
            JSONObject triggerItem = trigger.optJSONObject(0);
            if ("jt".equals(triggerItem.optString("t"))) {
                JSONArray copyTrigger = new JSONArray();
                for (int i=0; i<trigger.length(); i ++) {
                    if (i == 0) continue;
                    copyTrigger.put(trigger.get(i));
                }
                config.trigger = copyTrigger.toString();
            }

            JSONObject de = triggerItem.optJSONObject("de");
            JSONArray pgin = de.optJSONArray("pgin");
            config.pageEvent = pgin.optString(0) + "#" + de.optString("eid");
        } catch (Exception e) {
            Log.e("jarvis", "good to parseDebug e " + e.getMessage());
        }

        return config;
    }

    /**
     * Rebuilds sceneCache from the remote scene JSON and re-registers it in complete mode. A
     * disabled FeatureSwitch, a missing config provider, empty text or unparsable JSON all return
     * before sceneCache is cleared, so the previous scenes and registrations stay as they were.
     */
    public void updateConfigs() {
        boolean isEnabled = ((FeatureSwitch) b_2.c().b()).isEnabled();
        if (!isEnabled) return;
        JarvisLogger.info("RalsaTiaLoadManager", "update configs");

        IConfig orangeConfig = b_2.c().e();
        if (orangeConfig == null) {
            JarvisLogger.warn("RalsaTiaLoadManager", "orangeConfig == null");
            return;
        }
        String config = ((OrangeConfigProvider) orangeConfig).getSceneConfigs();
        if (TextUtils.isEmpty(config)) {
            JarvisLogger.error("RalsaTiaLoadManager", "remote config empty", null);
            return;
        }

        JSONObject configObject;
        try {
            configObject = new JSONObject(config);
        } catch (JSONException e) {
            JarvisLogger.error("RalsaTiaLoadManager", "Parse config err" + e.getMessage(), null);
            return;
        }

        sceneCache.clear();
        JSONObject abtestObjectEach;
        String appVersion = JarvisEngine.u().s();
        Iterator<String> keys = configObject.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            abtestObjectEach = configObject.optJSONObject(name);
            if (abtestObjectEach == null) {
                JarvisLogger.error("RalsaTiaLoadManager", "Parse scene config err, name:" + name, null);
                continue;
            }
            // An alias of sceneCache, so selected scenes land directly in the freshly cleared
            // cache.
            ConcurrentHashMap<String, SceneConfig> scenes = sceneCache;
            // Parsed once per scene from appVersion. A value below 1 skips that scene, so an
            // unparsable appVersion keeps no remote scene at all.
            long appVersionNumber = CropContext.parseVersion(appVersion, -1);
            if (appVersionNumber < 1) {
                JarvisLogger.error("RalsaTiaLoadManager", "invalid appVersion: " + appVersion, null);
                continue;
            }
            String sceneId = abtestObjectEach.optString("jarvisSceneId");
            String hitRule = abtestObjectEach.optString("hitType");
            // general info
            String abTestIdName = abtestObjectEach.optString("abtestName", null);
            if (abTestIdName == null) {
                JarvisLogger.error("RalsaTiaLoadManager", "abtestName not exist for scene" + name, null);
                continue;
            }
            String abTestIdType = abtestObjectEach.optString("abtestType", null);
            if (abTestIdType == null) {
                JarvisLogger.error("RalsaTiaLoadManager", "abtestType not exist for scene" + name, null);
                continue;
            }
            // Unlike the name and type, these are optional: a missing hashSeed or bucketMode
            // becomes an empty string and a missing totalBuckets stays null, and all are passed as
            // is to computeBucket.
            String abTestHashSeed = abtestObjectEach.optString("hashSeed");
            String abTestBucketMode = abtestObjectEach.optString("bucketMode");
            String abTestIdTotal = abtestObjectEach.optString("totalBuckets", null);

            // get av node
            JSONObject appVersions = abtestObjectEach.optJSONObject("appVersions");
            if (appVersions == null) {
                JarvisLogger.error("RalsaTiaLoadManager", "appVersions not exist for scene" + name, null);
                continue;
            }

            // get correct version
            TreeMap<Long, String> sortedMap = new TreeMap<Long, String>();
            // The keys of appVersions are version strings; keys that CropContext.parseVersion
            // turns into a negative value are dropped.
            Iterator<String> vKeys = appVersions.keys();
            while (vKeys.hasNext()) {
                String v = vKeys.next();
                long vV = CropContext.parseVersion(v, -1);
                if (vV >= 0) {
                    sortedMap.put(vV, v);
                }
            }
            // Picks the highest parsed version above 0 and no higher than appVersionNumber. For
            // example, keys parsing to 100, 200 and 300 with appVersionNumber 250 select the key
            // for 200. If every key is above 250 or parses to 0, the scene is skipped.
            NavigableMap<Long, String> sortedMapSub = sortedMap.subMap(0L, false, appVersionNumber, true);
            if (sortedMapSub.isEmpty()) continue;
            JSONArray configForCorrectVersion = appVersions.optJSONArray(sortedMapSub.get(sortedMapSub.lastKey()));
            if (configForCorrectVersion == null || configForCorrectVersion.length() == 0) {
                continue;
            }

            // get correct scene
            String bucketId = "" + ExperimentBucket.computeBucket(abTestIdName, abTestIdType, abTestHashSeed, abTestBucketMode, ExperimentBucket.getUtdid(), abTestIdTotal);
            SceneConfig resultScene = null;
            // First pass: the first solution whose tppUIDABGrayRule passes
            // ExperimentBucket.isBucketHit wins. Solutions without that rule are skipped here but
            // still take part in the second pass.
            for (int i = 0; i < configForCorrectVersion.length(); i++) {
                JSONObject sceneConfig = configForCorrectVersion.optJSONObject(i);
                if (sceneConfig == null) {
                    JarvisLogger.error("RalsaTiaLoadManager", "Parse solution not a object", null);
                    continue;
                }
                JSONObject tppConfig = sceneConfig.optJSONObject("tppUIDABGrayRule");
                if (tppConfig == null) {
                    JarvisLogger.error("RalsaTiaLoadManager", "No rule to match.", null);
                    continue;
                }

                boolean hit = ExperimentBucket.isBucketHit(tppConfig);
                if (hit) {
                    resultScene = parseScene(sceneConfig, bucketId, false);
                    break;
                }
            }

            // Second pass, run only when no gray rule hit. hitType "auge" decides on the first
            // object alone. "auge+abtest" skips solutions whose augeGroup is absent or matches no
            // crowd, then applies the bucket check. "abtest", an empty hitType or any other value
            // goes straight to the bucket check.
            if (resultScene == null) {
                for (int i = 0; i < configForCorrectVersion.length(); i++) {
                    JSONObject sceneConfig = configForCorrectVersion.optJSONObject(i);
                    if (sceneConfig == null) {
                        JarvisLogger.error("RalsaTiaLoadManager", "Parse solution not a object", null);
                        continue;
                    }

                    if (hitRule != null && hitRule.equals("auge")) {

                        // only the first solution object is checked against the crowd
                        String augeGroup = sceneConfig.optString("augeGroup", null);
                        if (augeGroup != null && CrowdChecker.isInAnyCrowd(augeGroup)) {
                            resultScene = parseScene(sceneConfig, bucketId, false);
                        }
                        break;
                    } else if (hitRule != null && hitRule.equals("auge+abtest")) {

                        String augeGroup = sceneConfig.optString("augeGroup", null);
                        if (augeGroup == null) continue;
                        if (!CrowdChecker.isInAnyCrowd(augeGroup)) continue;
                    } else if (hitRule != null && hitRule.equals("abtest")) {

                    }
                    // Bucket check: abtest is a comma list of bucket ids compared as exact
                    // strings. With bucketId "7", the list "3,7,12" matches but "3, 7" does not.
                    // The first matching solution wins.
                    if (!TextUtils.isEmpty(bucketId)) {
                        String solutionStrings = sceneConfig.optString("abtest", null);
                        if (TextUtils.isEmpty(solutionStrings)) {
                            JarvisLogger.error("RalsaTiaLoadManager", "Parse solution not have abtest field", null);
                            continue;
                        }
                        String[] solutions = solutionStrings.split(",");
                        List<String> solutionList = Arrays.asList(solutions);
                        if (solutionList.contains(bucketId)) {
                            resultScene = parseScene(sceneConfig, bucketId, false);
                            break;
                        }
                    }
                }
            }

            // Scene-level fields fill in the parsed solution: sceneName becomes the JSON key, and
            // priority, async and oldRes default to "0", "0" and "1" when absent.
            if (resultScene != null) {
                resultScene.sceneName = name;
                resultScene.totalBuckets = abTestIdTotal;
                resultScene.priority = abtestObjectEach.optString("priority", "0");
                resultScene.async = abtestObjectEach.optString("async", "0"); //不异步
                resultScene.oldRes = abtestObjectEach.optString("oldRes", "1");
                resultScene.sceneSettings = abtestObjectEach.optJSONObject("sceneConfig");
                // extraArgs gains jarvis_* keys describing the selection: beta flag, version,
                // bucket, test name and type, scene name and, when present, jarvisSceneId. An
                // exception anywhere in this block is ignored, and the scene is still stored
                // below.
                try {
                    if (resultScene.extraArgs == null) {
                        resultScene.extraArgs = new JSONObject();
                    }
                    resultScene.extraArgs.put("jarvis_isBeta",""+resultScene.betaSelected);
                    resultScene.extraArgs.put("jarvis_version", JarvisEngine.u().s());
                    resultScene.extraArgs.put("jarvis_abtestId", bucketId);
                    resultScene.extraArgs.put("jarvis_abtestType", abtestObjectEach.optString("abtestType"));
                    resultScene.extraArgs.put("jarvis_abtestName", abtestObjectEach.optString("abtestName"));
                    resultScene.extraArgs.put("jarvis_sceneName", name);
                    if (sceneId != null && sceneId.length() > 0) {
                        resultScene.extraArgs.put("jarvis_sceneId",""+sceneId);
                    }
                    c_2.f(resultScene.taskName,"jarvis_solution_ea1", resultScene.extraArgs.toString());
                } catch (Exception ignore) {}
                scenes.put(name, resultScene);
            }
        }


        // Debug scenes are merged last, so a debug scene replaces a remote one with the same name.
        if (!sceneMap.isEmpty()) {
            sceneCache.putAll(sceneMap);
        }

        // Complete mode: tasks registered earlier but absent from this set are unregistered.
        registerScenes(sceneCache, true);
    }

    /**
     * Translates a SceneConfig into the fastjson model object for DAI.registerModel. The model
     * carries the task name, download URL, model MD5, cln, extra args, priority, async flag,
     * oldRes, page event, trigger and resource, plus fixed backend and dc settings. The mix,
     * sceneSettings and solutionSettings objects are then merged into it, in that order. Every
     * exception is caught and logged, so callers never see a failure.
     */
    public void registerModel(SceneConfig sceneConfig) {
        try {
            com.alibaba.fastjson.JSONObject model = new com.alibaba.fastjson.JSONObject();
            model.put("n", sceneConfig.taskName);
            model.put("backend", "utlink");
            model.put("ena", 10000);
            com.alibaba.fastjson.JSONObject dc = new com.alibaba.fastjson.JSONObject();
            dc.put("r", 1);
            dc.put("w", 1);
            dc.put("wv", 10);
            dc.put("ws", 10000);
            model.put("dc", dc);
            model.put("furl", sceneConfig.url);
            model.put("minv", 1);
            model.put("mmd5", sceneConfig.modelMd5);
            model.put("cln", sceneConfig.cln);
            if (sceneConfig.extraArgs != null) {
                model.put("ea1", sceneConfig.extraArgs.toString());
            }

            // priority and oldRes must be integer strings. A value like "high" throws
            // NumberFormatException, the catch logs it, and the bookkeeping and the DAI call below
            // are skipped.
            if (!TextUtils.isEmpty(sceneConfig.priority)) {
                model.put("priority", Integer.parseInt(sceneConfig.priority));
            }

            if (!TextUtils.isEmpty(sceneConfig.async)) {
                // async is true only for exactly "1"; any other non-empty value registers false.
                model.put("async", "1".equals(sceneConfig.async));
            }

            if (!TextUtils.isEmpty(sceneConfig.oldRes)) {
                model.put("oldRes", Integer.parseInt(sceneConfig.oldRes));
            }

            if (!TextUtils.isEmpty(sceneConfig.pageEvent)) {
                model.put("na",sceneConfig.pageEvent);
            }

            // The trigger string built in parseScene or parseDebugScene is parsed again here with
            // fastjson.
            model.put("t", JSON.parseArray(sceneConfig.trigger));// json array

            model.put("r",sceneConfig.resource);

            CropContext.mergeInto(sceneConfig.mix, model);
            CropContext.mergeInto(sceneConfig.sceneSettings, model);
            CropContext.mergeInto(sceneConfig.solutionSettings, model);

            if (!registeredTasks.contains(sceneConfig.taskName)) {
                registeredTasks.add(sceneConfig.taskName);
            }

            // Like registeredTasks, the page-event list and nameToTask are updated before
            // DAI.registerModel, and they keep their entries whatever code it returns.
            if (!TextUtils.isEmpty(sceneConfig.pageEvent)) {
                registeredNames.addIfAbsent(sceneConfig.pageEvent);
                nameToTask.put(sceneConfig.pageEvent, sceneConfig.taskName);
            }

            int code = DAI.registerModel(model);

            // Only code 0 counts as success; only then are the entries of resource.versions, when
            // present, iterated with their version strings.
            if (code == 0) {

                if (sceneConfig.resource == null || sceneConfig.resource.optJSONObject("versions") == null) {

                } else {
                    JSONObject versions = sceneConfig.resource.getJSONObject("versions");
                    Iterator<String> keys = versions.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        f_2.a(next, "version", versions.getString(next));
                    }
                }

                JarvisLogger.info("RalsaTiaLoadManager", "register success:" + sceneConfig.taskName + " -- " + sceneConfig.pageEvent);
                AppMonitor.Alarm.c("jarvis", "register");
            } else {

                JarvisLogger.info("RalsaTiaLoadManager", "register failed:" + sceneConfig.taskName + " -- " + sceneConfig.pageEvent);
                AppMonitor.Alarm.a("jarvis", "register", code +"", "Register failure");
            }
        } catch (Exception e) {
            JarvisLogger.error("RalsaTiaLoadManager", "" + e.toString(), null);
        }

    }

}
