/*
 * Loads JavaScript context snapshot blobs, one per key in the "cms_snapshot_keys" setting, and
 * hands them to the engine's JsAot. loadSnapshots checks the enable setting, reads the engine's
 * snapshot version, installs a failure callback and queues one download task per key. Each task
 * fetches the resource file, reads it into memory, stores the bytes, then posts initialization and
 * a numbered result report. The singleton shares its key set, byte map and URL-to-key map across
 * these threads, and a settings listener picks up keys that are added later.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskQueue;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;
import com.uc.compass.webview.U4CoreConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SnapshotInitializer {
    public static final String TAG = "v8snapshot";
    public static final String SNAPSHOT_KEY = "skey";
    public static final String URL = "url";
    /**
     * Static and reread on every loadSnapshots call. While it is false, finished downloads are
     * still stored but are not initialized, and results are not forwarded to the engine.
     */
    private static boolean enabled = true;

    /**
     * Downloaded bytes keyed by full snapshot URL. Nothing here removes entries, so every loaded
     * blob stays in memory.
     */
    private Map<String, byte[]> snapshotData = new ConcurrentHashMap<>(2);
    /**
     * CopyOnWriteArraySet lets loops over the keys run while the settings listener adds new ones,
     * and it ignores duplicate keys.
     */
    private volatile Set<String> snapshotKeys = new CopyOnWriteArraySet<>();
    /**
     * Maps each snapshot URL back to its key so initializeSnapshots can pass the key along with
     * the bytes.
     */
    private Map<String, String> snapshotBundles = new ConcurrentHashMap<>(2);
    /**
     * Built once when the singleton is created, from the CDN origin at that moment plus a fixed
     * path.
     */
    private String cdnBaseUrl = WebCompass.getInstance().getCDNOrigin() + "/s/uae/g/5m/u4/snapshot/";
    private static final Object lock = new Object();
    /**
     * Null until loadSnapshots reads it. restoreSnapshotKeys enqueues loads only once it is
     * non-empty.
     */
    private String version;

    /**
     * The instance, and with it the settings read and listener registration in the constructor, is
     * created on the first getInstance call; class initialization makes that happen once.
     */
    private static final class Holder {
        private static final SnapshotInitializer instance = new SnapshotInitializer();
    }

    public static SnapshotInitializer getInstance() {
        return Holder.instance;
    }

    private SnapshotInitializer() {
        String keys = Settings.getInstance().getString("cms_snapshot_keys");
        if (keys != null && !TextUtils.isEmpty(keys)) {
            // Keys are separated by a double caret. For example, "a^^^^b" splits into "a", "" and
            // "b"; the empty piece stays in the set but is skipped by enqueueSnapshotLoad.
            snapshotKeys.addAll(Arrays.asList(keys.split("\\^\\^")));
        }
        Objects.toString(snapshotKeys);

        // Registering here means key changes are handled even before loadSnapshots runs. Until a
        // version is known, those keys are added without being loaded.
        Settings.getInstance().addListener(new SnapshotSettingsListener(this));
    }

    public void loadSnapshots() {
        enabled = Settings.getInstance().getBoolean("enable_v8_context_snapshot");
        if (!enabled) {
            Log.w(TAG, "disable v8 context snapshot.");
            return;
        }
        synchronized (lock) {
            version = com.uc.webview.export.extension.JsAot.getSnapshotVersion();
            Log.w(TAG, "loadSnapshots, version: " + version);
            // Without a version no snapshot URL can be built, so code 7 is reported with an empty
            // URL and key, and no download is queued.
            if (TextUtils.isEmpty(version)) {
                Log.e(TAG, "loadSnapshots with empty version!");
                postLoadResult("", "", 7);
                return;
            }
            // When the engine reports that a snapshot failed to initialize, the resource stored
            // under the rebuilt URL is deleted. Empty content is ignored.
            com.uc.webview.export.extension.JsAot.setOnSnapshotInitFailedCallback(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String content) {
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    String url = buildSnapshotKey(SnapshotInitializer.this, content);
                    IResourceService resourceService = ModuleServices.get(IResourceService.class);
                    if (resourceService != null) {
                        resourceService.deleteResource(url);
                    }
                }
            });

            // Holding the lock keeps restoreSnapshotKeys from adding and enqueuing keys while this
            // loop runs.
            for (String item : snapshotKeys){
                enqueueSnapshotLoad(item);
            }
        }
    }

    private void enqueueSnapshotLoad(String bundle) {
        if (TextUtils.isEmpty(bundle)) {
            return;
        }
        // For example, version "v1" and key "home" give the base plus "v1-home". The URL is mapped
        // to its key before the task is queued, so initializeSnapshots can find it.
        String url = this.cdnBaseUrl + version + "-" + bundle;
        snapshotBundles.put(url, bundle);
        TaskQueue.Task task = new TaskQueue.Task(() -> fetchSnapshotResource(this, url, bundle),
                        48, TAG);
        TaskQueue.getInstance().enqueue(task);
    }

    /**
     * Only URLs that HttpUtil.isHttpScheme accepts are fetched; any other URL returns without
     * loading or reporting. The resource service supplies a local file path, and that file is read
     * fully into memory and passed to onSnapshotLoaded.
     */
    public static void fetchSnapshotResource(SnapshotInitializer snapshotInitializer, String url, String bundle) {
        ValueCallback<byte[]> dataCallback = data -> onSnapshotLoaded(snapshotInitializer, url, bundle, data);
        if (HttpUtil.isHttpScheme(url)) {
            // Each failure reports its own code: 2 for a missing path, 3 for a read error, 4 for a
            // missing resource, and 6, below, for a missing resource service.
            ValueCallback<IResourceService.IResource> callback = resource -> {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                if (resource != null) {
                    String resourcePath = resource.getPath();
                    if (resourcePath == null) {
                        Log.e(TAG, "loadSnapshot error, path is null.");
                        snapshotInitializer.postLoadResult(url, bundle, 2);

                        return;
                    }
                    try (FileInputStream input = new FileInputStream(resourcePath)) {
                        // Reads in buffer-sized chunks until end of stream, and try-with-resources
                        // closes the file even when a read fails.
                        byte[] bytes = new byte[6543];
                        int read;
                        while ((read = input.read(bytes)) != -1){
                            output.write(bytes, 0, read);
                        }
                        byte[] array = output.toByteArray();
                        if (dataCallback != null) {
                            dataCallback.onReceiveValue(array);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "loadSnapshot with exception: ", e);
                        snapshotInitializer.postLoadResult(url, bundle, 3);
                    }
                } else {
                    Log.e(TAG, "loadSnapshot error, resource not avilable.");
                    snapshotInitializer.postLoadResult(url, bundle, 4);
                }
            };
            IResourceService resourceService = ModuleServices.get(IResourceService.class);
            if (resourceService != null) {
                resourceService.getResourceAsync(url, bundle, new ResourceCallbackWrapper(bundle, url, callback));
            } else {
                Log.e(TAG, "loadSnapshotInternal error, resourceService not available, bundle=" + bundle);
                snapshotInitializer.postLoadResult(url, bundle, 6);
            }

        }
    }

    /**
     * Null data reports code 1. Otherwise the bytes are stored, initialization of this one URL is
     * posted while snapshots are enabled, and code 0 is reported.
     */
    public static void onSnapshotLoaded(SnapshotInitializer snapshotInitializer, String url, String bundle, byte[] data) {
        if (data != null) {
            snapshotInitializer.snapshotData.put(url, data);
            if (enabled) {
                List<String> urls = new ArrayList<>();
                urls.add(url);
                TaskRunner.postTask(() -> initializeSnapshots(snapshotInitializer, urls));
            }
            snapshotInitializer.postLoadResult(url, bundle, 0);
        } else {
            Log.e(TAG, "loadSnapshot value is null.");
            snapshotInitializer.postLoadResult(url, bundle, 1);
        }
    }

    private void postLoadResult(String url, String bundle, int result) {
        TaskRunner.postTask(() -> reportSnapshotStat(this, result, url, bundle));
    }

    public static void initializeSnapshots(SnapshotInitializer snapshotInitializer, List<String> urls) {
        // The flag is checked again at run time because it may change between posting and running.
        if (!enabled) return;
        if (!urls.isEmpty()) {
            for (String url : urls) {
                byte[] data = snapshotInitializer.snapshotData.get(url);
                String bundle = snapshotInitializer.snapshotBundles.get(url);
                // URLs that lack either stored bytes or a key mapping are skipped.
                if (data != null && bundle != null) {
                    com.uc.webview.export.extension.JsAot.initializeSnapshot(bundle, data, new SnapshotResultCallback());
                }
            }
        }
    }

    /**
     * A null URL writes "null" for both the URL and the key, while a non-null URL with a null key
     * stores null as the key. The engine hears of the result only while snapshots are enabled and
     * the render process is ready.
     */
    public static void reportSnapshotStat(SnapshotInitializer snapshotInitializer, int result, String url, String bundle) {
        HashMap<String, String> values = new HashMap<>();
        values.put("sre", String.valueOf(result));
        values.put(URL, url == null ? "null" : url);
        values.put(SNAPSHOT_KEY, url == null ? "null" : bundle);

        IStatHandler statHandler = ModuleServices.get(IStatHandler.class);
        if (statHandler != null) {
            statHandler.commit("u4", "v8snapshot", values);
        }
        if (enabled && U4CoreConfig.isRenderProcessReady()) {
            com.uc.webview.export.extension.JsAot.notifySnapshotLoadResult(bundle, url, result);
        }
    }

    /**
     * Uses the same URL form as enqueueSnapshotLoad with the current version, so it matches only
     * snapshots loaded under that version.
     */
    static String buildSnapshotKey(SnapshotInitializer snapshotInitializer, String content) {
        return snapshotInitializer.cdnBaseUrl + snapshotInitializer.version + "-" + content;
    }

    /**
     * Adds only keys not already present, and enqueues them only if a version has been read. Keys
     * removed from the setting stay in the set.
     */
    public static void restoreSnapshotKeys(SnapshotInitializer snapshotInitializer) {
        String keys = Settings.getInstance().getString("cms_snapshot_keys");
        if (keys != null && !TextUtils.isEmpty(keys)) {
            synchronized (lock) {
                String[] bundles = keys.split("\\^\\^");
                for (String key : bundles) {
                    if (!snapshotInitializer.snapshotKeys.contains(key)) {
                        snapshotInitializer.snapshotKeys.add(key);
                        if (!TextUtils.isEmpty(snapshotInitializer.version)) {
                            snapshotInitializer.enqueueSnapshotLoad(key);
                        }
                    }
                }
            }
        }
    }
}
