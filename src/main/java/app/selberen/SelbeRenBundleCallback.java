/*
 * Serves as the UCache bundle handler for SelbeRen bundles. createBundleInfo and
 * parseBizBundleInfo build SelbeRenBundleInfo objects. After a download,
 * handleBundleInfoOnDownloadFinish reads the bundle's manifest into a URL-to-resource map, checks
 * each resource file's digest against its name, and enables the bundle only if every check passes.
 * It then rewrites a shared index file listing every enabled SelbeRen bundle. parseBizBundleInfo
 * reads that same index once into cachedBundleInfos and applies each bundle's entry as its config.
 * Both methods build the index path the same way, and these paths must match.
 */
package app.selberen;

import app.fileio2.FileUtils2;
import app.cache.util.BundleFileStore;
import codec3.HashUtils;
import com.uc.ucache.bundlemanager.BundlePaths;
import com.uc.ucache.bundlemanager.BundleUpgradeInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import selberen.SelbeRenBundleInfo;
import selberen.SelbeRenResource;
import app.util5.StringUtils2;
import ucache.bundle.BundleHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelbeRenBundleCallback implements BundleHandler {

    /**
     * Stays null until parseBizBundleInfo first runs, and stays null while the index file is
     * absent. It is not rebuilt when handleBundleInfoOnDownloadFinish rewrites that file.
     */
    public HashMap<String, JSONObject> cachedBundleInfos;

    @Override
    public UCacheBundleInfo createBundleInfo(BundleUpgradeInfo info) {
        SelbeRenBundleInfo bundleInfo = new SelbeRenBundleInfo();
        bundleInfo.parseFromUpgradeInfo(info);
        return bundleInfo;
    }

    @Override
    public void handleBundleInfoOnDownloadFinish(UCacheBundleInfo bundleInfo) {
        String bundleInfoContent;

        // Bundle infos of any other type are ignored entirely.
        if (bundleInfo instanceof SelbeRenBundleInfo) {
            boolean verified;
            SelbeRenBundleInfo offlineBundleInfo = (SelbeRenBundleInfo) bundleInfo;
            String manifestContent = BundleFileStore.readString(offlineBundleInfo.getPath() + "/manifest");
            if (StringUtils2.isNotEmpty(manifestContent)) {
                String basePath = offlineBundleInfo.getPath() + "/";
                HashMap<String, SelbeRenResource> resources = new HashMap<>();
                try {
                    // The expected manifest has the form {"res": {name: {"url": ..., "type":
                    // ...}}}, and each file sits at the bundle path plus its name. If "res" is
                    // missing, the resulting exception is caught and an empty map is set.
                    JSONObject resObject = new JSONObject(manifestContent).optJSONObject("res");
                    Iterator<String> keys = resObject.keys();
                    while (keys.hasNext()) {
                        String name = keys.next();
                        JSONObject entry = resObject.optJSONObject(name);
                        if (entry != null) {
                            String url = entry.optString("url");
                            SelbeRenResource resource = new SelbeRenResource();
                            resource.setName(name);
                            resource.setPath(basePath + name);
                            resource.setType(entry.optString("type"));
                            // Keyed by URL, so when two entries share a URL, the later one
                            // replaces the earlier.
                            resources.put(url, resource);
                        }
                    }
                } catch (Exception e) {
                    // a broken manifest keeps the resources read so far
                }
                // Resources are replaced only when a non-empty manifest was read; otherwise the
                // bundle keeps its existing resources.
                offlineBundleInfo.setResources(resources);
            }
            verified = true;
            // A bundle with a pending update skips file checks and counts as verified.
            if (!offlineBundleInfo.isPendingUpdate()) {
                for (String url : offlineBundleInfo.getResources().keySet()) {
                    SelbeRenResource resource = offlineBundleInfo.getResources().get(url);
                    if (resource != null) {
                        String path = resource.getPath();
                        byte[] readBytesFromPath = FileUtils2.readBytesFromPath(path);
                        if (readBytesFromPath != null && readBytesFromPath.length != 0) {
                            // A resource passes only if its name equals the hex digest of its
                            // file. A missing or empty file, or a mismatch, disables the whole
                            // bundle and stops the loop.
                            if (StringUtils2.areEqual(resource.getName(), HashUtils.digestHex(readBytesFromPath))) {
                                continue;
                            }
                            offlineBundleInfo.getName();
                        }
                        verified = false;
                        break;
                    }
                }
            }
            offlineBundleInfo.setEnabled(verified);
            offlineBundleInfo.getName();
            offlineBundleInfo.getVersion();
            // The index covers every enabled SelbeRen bundle the manager holds, not just the one
            // that was downloaded.
            Map<String, UCacheBundleInfo> bundles = UCacheBundleManager.getInstance().getBundles();
            String bundleInfoPath = BundlePaths.bundleRootDir + "selberen/selberen-bundle-info";
            // With no bundles, the index file is overwritten with empty content.
            if (bundles == null || bundles.isEmpty()) {
                bundleInfoContent = "";
            } else {
                JSONObject dataObject = new JSONObject();
                JSONArray dataArray = new JSONArray();
                try {
                    dataObject.put("data", dataArray);
                    for (UCacheBundleInfo bundle : bundles.values()) {
                        if (bundle instanceof SelbeRenBundleInfo) {
                            SelbeRenBundleInfo offlineBundle = (SelbeRenBundleInfo) bundle;
                            if (offlineBundle.isEnabled()) {
                                JSONObject item = new JSONObject();
                                item.put("name", bundle.getName());
                                // Each item carries the bundle name plus whatever writeResources
                                // adds, and parseBizBundleInfo later looks items up by that name.
                                offlineBundle.writeResources(item);
                                dataArray.put(item);
                            }
                        }
                    }
                    bundleInfoContent = dataObject.toString();
                } catch (JSONException e) {
                    // A JSON failure also writes an empty index rather than a partial one.
                    bundleInfoContent = "";
                }
            }
            BundleFileStore.writeBytes(bundleInfoPath, bundleInfoContent.getBytes(), false);
        }
    }

    @Override
    public UCacheBundleInfo parseBizBundleInfo(JSONObject jsonObject) {
        SelbeRenBundleInfo bundleInfo = new SelbeRenBundleInfo();
        bundleInfo.parseFrom(jsonObject);

        if (cachedBundleInfos == null) {

            HashMap<String, JSONObject> configMap = new HashMap();

            String bundleInfoPath = BundlePaths.bundleRootDir + "selberen/selberen-bundle-info";
            String bundleInfoContent = BundleFileStore.readString(bundleInfoPath);
            // A missing file leaves the cache null, so the next call reads the file again.
            if (bundleInfoContent == null) {
                configMap = null;
            } else {
                JSONArray dataArray = null;
                try {
                    JSONObject bungleConfig = new JSONObject(bundleInfoContent);
                    dataArray = bungleConfig.getJSONArray("data");
                } catch (JSONException e) {
                    // A malformed index still yields an empty map. That map is cached, so the file
                    // is not read again.
                    dataArray = null;
                }

                if (dataArray != null) {
                    for(int i = 0; i < dataArray.length(); ++i) {
                        JSONObject item = dataArray.optJSONObject(i);
                        if (item != null) {
                            String name = item.optString("name");
                            if (name != null) {
                                configMap.put(name, item);
                            }
                        }
                    }
                }
            }

            cachedBundleInfos = configMap;
        }

        if (cachedBundleInfos != null) {
            JSONObject configObj = cachedBundleInfos.get(bundleInfo.getName());
            // configObj is null when the index holds no entry for this name, and parseConfig still
            // receives it.
            bundleInfo.parseConfig(configObj);

            // 根据缓存动态更新 enable
            boolean enabled = bundleInfo.isCached();
            // This overrides any enabled value set by parseFrom or parseConfig, and it is skipped
            // when no index was loaded.
            bundleInfo.setEnabled(enabled);
        }

        return bundleInfo;
    }
}
