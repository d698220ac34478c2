/*
 * Bundle handler for the minigame-source type: it builds InjectConfig records from upgrade info,
 * parses a bundle's rule list from its manifest file after download, and keeps an index file of
 * all known bundles with their rules under the bundle root. handleBundleInfoOnDownloadFinish adds
 * the finished bundle to an in-memory map, rewrites the whole index from that map, and saves the
 * manifest's worker_config through InjectConfigManager. parseBizBundleInfo loads the index once on
 * first use, then copies a bundle's stored rules onto a freshly parsed record and returns that
 * record only when it is unzipped.
 */
package app.preload.bundle;

import android.text.TextUtils;

import app.cache.util.BundleFileStore;
import app.util5.StringUtils2;

import com.uc.ucache.bundlemanager.BundlePaths;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.BundleUpgradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ucache.bundle.BundleHandler;

/**
 * @brief Bundle handler for MiniGame
 */
public class MiniGameBundleLoader implements BundleHandler {

    /**
     * Set at the start of initBundleInfos, so the index file is read at most once even when
     * reading or parsing fails.
     */
    private boolean initialized = false;

    /**
     * Bundle name to record, filled from the index file and from finished downloads, and the only
     * source used when the index is rewritten; created on first use.
     */
    private Map<String, UCacheBundleInfo> bundleInfoMap;

    /**
     * Always sets a list on the config, empty when the JSON or its res array is missing, so later
     * readers get a non-null list. Entries that are not objects are skipped.
     */
    private void parseResourceList(InjectConfig packageConfig, JSONObject resListJson) {
        List<InjectRule> list = new ArrayList<>();
        if (resListJson != null) {
            JSONArray reslist = resListJson.optJSONArray("res");
            if (reslist != null) {
                int len = reslist.length();
                for (int i = 0; i < len; i++) {
                    JSONObject resourceJson = reslist.optJSONObject(i);
                    if (resourceJson != null) {
                        InjectRule res = new InjectRule();
                        res.resId = resourceJson.optString("resId");
                        res.type = resourceJson.optString("type");
                        res.version = resourceJson.optString("version");

                        String hostType = resourceJson.optString("hostType");
                        String hosts = resourceJson.optString("hosts");
                        // Splitting keeps an empty string as one element: hosts "" gives [""], not
                        // an empty array, while "a,b" gives [a, b].
                        String[] hostArray = hosts.split(",");

                        // Exactly one host array gets the split hosts and the other an empty
                        // array; any hostType other than white counts as black.
                        if (TextUtils.equals(hostType, "white")) {
                            res.whiteHosts = hostArray;
                            res.blackHosts = new String[0];
                        } else {
                            res.whiteHosts = new String[0];
                            res.blackHosts = hostArray;
                        }

                        list.add(res);
                    }
                }
            }
        }
        packageConfig.setResources(list);
    }

    @Override
    public UCacheBundleInfo createBundleInfo(BundleUpgradeInfo upgradeInfo) {
        // Returns null for missing upgrade info, an empty name or an empty bundle type; otherwise
        // a new InjectConfig parsed from the upgrade info.
        if (upgradeInfo == null
            || TextUtils.isEmpty(upgradeInfo.getName())
            || TextUtils.isEmpty(upgradeInfo.getBundleType())) {
            return null;
        }
        UCacheBundleInfo bundleInfo = new InjectConfig();
        bundleInfo.parseFromUpgradeInfo(upgradeInfo);
        return bundleInfo;
    }

    @Override
    public void handleBundleInfoOnDownloadFinish(UCacheBundleInfo bundleInfo) {
        if (bundleInfo instanceof InjectConfig) {
            InjectConfig workerBundle = (InjectConfig) bundleInfo;
            // The rule list comes from the manifest file inside the bundle's unzipped path.
            String resListJsonStr = BundleFileStore.readString(workerBundle.getPath() + "/manifest");

            JSONObject resListJson = null;
            // Empty or malformed JSON leaves resListJson null, so the bundle keeps whatever rules
            // it already had and no worker config is saved.
            try {
                if (StringUtils2.isNotEmpty(resListJsonStr)) {
                    resListJson = new JSONObject(resListJsonStr);
                }
            } catch (JSONException e) {
                // ignore
            }

            if (resListJson != null) {
                parseResourceList(workerBundle, resListJson);
            }

            if (bundleInfoMap == null) {
                bundleInfoMap = new HashMap<>();
            }
            workerBundle.loadResourceContents(workerBundle.getPath());
            // Keyed by name, so a newer download of the same bundle replaces the older entry
            // before the index is rewritten.
            bundleInfoMap.put(bundleInfo.getName(), workerBundle);

            String content = "";
            String bundleInfoFilePath = BundlePaths.bundleRootDir + "minigamesource/gamesource-bundle-info";
            if (bundleInfoMap != null && !bundleInfoMap.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                // On a JSONException content stays empty, and that empty content is still written
                // to the index path.
                try {
                    jsonObject.put("data", jsonArray);
                    for (UCacheBundleInfo info : bundleInfoMap.values()) {
                        if (!(info instanceof InjectConfig)) {
                            continue;
                        }
                        JSONObject jsonItem = new JSONObject();
                        ((InjectConfig) info).writeResourcesTo(jsonItem);
                        jsonArray.put(jsonItem);
                    }
                    content = jsonObject.toString();
                } catch (JSONException e) {
                    // ignore
                }
            }
            BundleFileStore.writeBytes(bundleInfoFilePath, content.getBytes(), false);

            // optString returns an empty string when worker_config is absent, and saveWorkerConfig
            // ignores an empty value.
            if (resListJson != null) {
                String config = resListJson.optString("worker_config");
                InjectConfigManager.getInstance().saveWorkerConfig(workerBundle, config);
            }
        }
    }

    /**
     * Expects {"data": [...]}, each item holding base bundle fields plus a res array as
     * writeResourcesTo produces. An empty file or a parse error leaves the map empty, and items
     * that are not objects are skipped.
     */
    private void initBundleInfos() {
        initialized = true;
        if (bundleInfoMap == null) {
            bundleInfoMap = new HashMap<>();
        }

        String filePath = BundlePaths.bundleRootDir + "minigamesource/gamesource-bundle-info";
        String bundleInfoStr = BundleFileStore.readString(filePath);
        if (TextUtils.isEmpty(bundleInfoStr)) {
            return;
        }

        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(bundleInfoStr);
            jsonArray = jsonObject.getJSONArray("data");
        } catch (Exception e) {
            // ignore
        }
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    InjectConfig workerBundle = new InjectConfig();
                    workerBundle.parseFrom(jsonObject);
                    parseResourceList(workerBundle, jsonObject);
                    bundleInfoMap.put(workerBundle.getName(), workerBundle);
                }
            }
        }
    }

    /**
     * This JSON is used only for base fields; the rules come from the index entry with the same
     * name, and contents are then reloaded from the record's path. Returns null unless the record
     * is unzipped, so bundles that are not ready are dropped.
     */
    @Override
    public UCacheBundleInfo parseBizBundleInfo(JSONObject jsonObject) {
        InjectConfig workerBundle = new InjectConfig();
        workerBundle.parseFrom(jsonObject);
        if (!initialized) {
            initBundleInfos();
        }

        if (bundleInfoMap != null) {
            InjectConfig bundle = (InjectConfig) bundleInfoMap.get(workerBundle.getName());
            if (bundle != null) {
                workerBundle.setResources(bundle.getResources());
            }
        }
        workerBundle.loadResourceContents(workerBundle.getPath());
        boolean isReady = workerBundle.getDownloadState() == UCacheBundleInfo.DL_STATE_UNZIPED;
        return isReady ? workerBundle : null;
    }
}
