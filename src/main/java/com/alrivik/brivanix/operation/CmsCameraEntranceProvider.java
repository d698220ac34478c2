/*
 * Supplies CMS-configured camera entrance entries. It parses the first JSON object of each item
 * into a CmsCameraEntranceData, keeps the latest list in memory, and tracks how often each entry
 * was shown, clicked or changed by updateAiRecord. Config updates arrive through onUpdate, which
 * stores the list and replays it through observeData to a weakly held listener. When a show starts
 * it is recorded in SettingFlags as "id@launchTimestamp", and the record is cleared when the show
 * finishes, so create can count a show that a previous launch began but never finished. Click,
 * show-finish and prediction updates go to the cached copy matched by unique identifier, and each
 * is handed to CmsEntranceStatRunnable on ThreadManager.
 */
package com.alrivik.brivanix.operation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLog;
import com.alrivik.model.SettingFlags;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera2.CameraUrlHandler;

import app.context2.Logger2;

import app.host.HostLocator;

import runtime.AppRuntimeState;

import app.util5.StringUtils2;

import app.cms.convert.AbsPelreTo;

import cms.toolbar.CmsAdditionalStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.maybe.MaybeObserveOn;
import io.reactivex.internal.operators.maybe.MaybeSubscribeOn;
import io.reactivex.internal.operators.observable.ObservableElementAtMaybe;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;

import util.optional.Optional;

import org.jetbrains.annotations.TestOnly;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态的相机入口 cms 数据来源
 */
public class CmsCameraEntranceProvider extends AbsPelreTo implements CameraEntranceDataSource {

    /**
     * Captured once when the class is initialized, so it differs between process launches and tags
     * the last-shown record with the launch that wrote it.
     */
    public static final String launchTimestamp = String.valueOf(System.currentTimeMillis());

    /**
     * Latest entry list, replaced wholesale by onUpdate or by the fallback read in observeData;
     * null until one of those runs, or after reset.
     */
    @Nullable
    private List<CmsCameraEntranceData> cachedEntries;

    /**
     * Set once a list has been stored, even a null one, so observeData serves the cache instead of
     * reading again; volatile because the fallback read sets it on the ThreadManager executor.
     */
    private volatile boolean dataLoaded;

    /**
     * Held weakly so the provider singleton does not keep a listener alive; a cleared reference is
     * simply skipped in dispatchCmsNotify.
     */
    private WeakReference<DataChangeListener> listenerRef;

    /**
     * Receives the entry passed to dispatchCmsNotify, which may be null.
     */
    public interface DataChangeListener {
        void onDataChanged(CmsCameraEntranceData data);
    }

    /**
     * Registers under the key "cms_camera_entrance", the same literal create uses for
     * CmsAdditionalStore lookups; InstanceHolder passes null as the marker.
     */
    CmsCameraEntranceProvider(ConstructorMarker marker) {
        super("cms_camera_entrance", false);
    }

    /**
     * Matches by unique identifier rather than by reference, so a copy handed out earlier still
     * maps to the list element whose counters must change; null list elements are skipped, and a
     * null argument or an empty cache gives null.
     */
    @Nullable
    private CmsCameraEntranceData findCachedEntry(@Nullable CmsCameraEntranceData entryData) {
        if (entryData == null || cachedEntries == null) {
            return null;
        }
        for (CmsCameraEntranceData l : cachedEntries) {
            if (l != null && TextUtils.equals(l.getUniqueIdentifier(), entryData.getUniqueIdentifier())) {
                return l;
            }
        }
        return null;
    }

    public static CmsCameraEntranceProvider getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Returns null for null data; otherwise passes the entry's deep link to the host's open
     * handler, which must be a CameraUrlHandler or the cast throws.
     */
    public static String resolveDeepLink(@Nullable CmsCameraEntranceData data) {
        if (data == null) {
            return null;
        }
        CameraUrlHandler urlHandler = (CameraUrlHandler) HostLocator.getInstance().getOpenHandler();
        return urlHandler.parseQkParamsEntry(data.getDeepLink());
    }

    @Override
    public void observeData(@NonNull CmsUtils.CmsCallback<CmsCameraEntranceData> callback) {
        try {
            // Concat tries the cache first. When dataLoaded is set, the first source emits the
            // cached list and never completes, so the second is never subscribed. Otherwise the
            // first completes empty, and the second reads getDataList, stores it and marks the
            // cache loaded. Lists are wrapped in Optional so that a null list can still be
            // emitted.
            Observable source = Observable.concat(
                    Observable.create(emitter -> {
                        if (dataLoaded) {
                            emitter.onNext(Optional.ofNullable(cachedEntries));
                        } else {
                            emitter.onComplete();
                        }
                    }),
                    Observable.create(emitter -> {
                        cachedEntries = getDataList();
                        dataLoaded = true;
                        emitter.onNext(Optional.ofNullable(cachedEntries));
                        emitter.onComplete();
                    })
            );
            // only the first emission is used: the cached list if already loaded, otherwise the freshly read one
            ObservableElementAtMaybe firstElement = new ObservableElementAtMaybe<>(source, 0L);
            // Subscribing on the ThreadManager executor keeps the getDataList read off the
            // caller's thread; the result is mapped by CmsDataOptionalMapper and observed on the
            // main thread.
            ExecutorScheduler scheduler = new ExecutorScheduler(ThreadManager.getExecutor(), false);
            MaybeSubscribeOn subscribed = new MaybeSubscribeOn<>(firstElement, scheduler);
            io.reactivex.internal.operators.maybe.MaybeMap mapped =
                    new io.reactivex.internal.operators.maybe.MaybeMap<>(subscribed, new CmsDataOptionalMapper());
            new MaybeObserveOn<>(mapped, AndroidSchedulers.mainThread())
                    .subscribe(new CmsResultForwarder(callback), new CmsErrorCallback(callback));
        } catch (Exception e) {
            // Failures while building the chain report status 0 with null data directly to the
            // callback, on the calling thread.
            Logger2.logError("", e);
            callback.onResult(0, null);
        }
    }

    @Override
    public AbsCMSData newData() {
        return new CmsCameraEntranceData();
    }

    @Override
    public AbsCMSData create(AbsCMSData param, JSONArray jsonArray) throws Exception {
        // Only the first object of the array is read, and a null or empty array yields null.
        // Defaults are show_type 1 and click_times and show_times 0; enable_pred counts as enabled
        // when it is absent or equals "1".
        CmsCameraEntranceData cmsData = (CmsCameraEntranceData) param;
        if (jsonArray != null && jsonArray.length() > 0) {
            JSONObject firstObject = jsonArray.optJSONObject(0);
            cmsData.setDeepLink(firstObject.optString("deeplink"));
            cmsData.setBubble(firstObject.optString("bubble_text"));
            cmsData.setShowType(firstObject.optInt("show_type", 1));
            cmsData.setClickTimes(firstObject.optInt("click_times"));
            cmsData.setShowTimes(firstObject.optInt("show_times"));
            cmsData.setEnablePredication("1".equals(firstObject.optString("enable_pred", "1")));

            //本轮启动还没显示过，但是上一次启动已经显示了的，需要记录一次曝光事件
            String lastShownInfo = SettingFlags.getString("cms_camera_bubble_last_show", null);
            // For example, a stored "abc@1700" while launchTimestamp is "1800" gives "abc". A
            // value written in this launch, or one whose id contains '@' so that the split yields
            // more than two parts, gives null.
            String lastShownId = null;
            if (!TextUtils.isEmpty(lastShownInfo)) {
                String[] split = lastShownInfo.split("@");
                if (split.length == 2 && !TextUtils.equals(split[1], launchTimestamp)) {
                    lastShownId = split[0];
                }
            }
            // Per-entry extra state is looked up in CmsAdditionalStore under the same key and
            // attached to the freshly parsed entry.
            CmsCameraEntranceData.ExtraStorage additionalData = CmsAdditionalStore.getAdditionalForData("cms_camera_entrance", cmsData, CmsCameraEntranceData.ExtraStorage.class);
            cmsData.setExtra(additionalData);
            // A match means the previous launch began showing this entry and never reached
            // onShowFinished. One show is counted now, and the record is cleared so later parses
            // in this launch do not count it again.
            if (TextUtils.equals(lastShownId, cmsData.getUniqueIdentifier())) {
                cmsData.addShowTime();
                CameraBubbleLog.debug("camera_bubble",
                        String.format(Locale.CHINA, "exist not mark show in last runtime data  %s_%s [%d/%d]",
                                cmsData.getUniqueIdentifier(), cmsData.getBubble(),
                                cmsData.getHasShowTime(), cmsData.getShowTimes()));
                saveLastShown(null);
                ThreadManager.execute(new CmsEntranceStatRunnable(cmsData));
            }
        } else {
            cmsData = null;
        }
        return cmsData;
    }

    @Override
    public void onUpdate(int configVersion, List dataList, boolean isLocal) {
        // The flag and list are set before observeData, so it takes the cached branch and replays
        // exactly this list instead of reading again.
        dataLoaded = true;
        cachedEntries = dataList;
        // Store pruning against the new list runs on ThreadManager, off the update path.
        ThreadManager.execute(() -> CmsAdditionalStore.pruneAdditional(key, dataList));
        CameraBubbleLog.info("camera_bubble", "receive cms issued operation data " + getKey());
        // Each update is forwarded through dispatchCmsNotify once observeData delivers it.
        observeData((i, l) -> dispatchCmsNotify(CmsCameraEntranceProvider.this, i, l));
    }

    /**
     * The stat event is sent only for non-null data while AppRuntimeState is enabled. The listener
     * is notified regardless, even with null data, as long as its weak reference still holds it.
     */
    public static void dispatchCmsNotify(CmsCameraEntranceProvider dataSource, int status, CmsCameraEntranceData data) {
        if (data != null && AppRuntimeState.isEnabled()) {
            HashMap<String, String> stats = new HashMap<>();
            stats.put("ev_ct", "cms");
            stats.put("data_id", data.getDataId());
            stats.put("source", data.getSource());
            stats.put("cms_test_id", data.getTestId());
            stats.put("page_state", String.valueOf(UTPageChangeManager.getInstance().getPageState()));
            StatAgent.onCustomEvent(null, 19999, "cms_notify",
                    "", null, null, stats);
        }

        Reference<DataChangeListener> selfHolder = dataSource.listenerRef;
        DataChangeListener onChangeListener = selfHolder != null ? selfHolder.get() : null;
        if (null != onChangeListener) {
            onChangeListener.onDataChanged(data);
        }
    }

    /**
     * An empty or null id clears the record; otherwise the id is stored with this launch's
     * timestamp, e.g. "abc@1800".
     */
    private static void saveLastShown(@Nullable String dataId) {
        if (TextUtils.isEmpty(dataId)) {
            SettingFlags.setString("cms_camera_bubble_last_show", null);
        } else {
            SettingFlags.setString("cms_camera_bubble_last_show", dataId + '@' + launchTimestamp);
        }
    }

    @Override
    public void setListener(WeakReference<DataChangeListener> listener) {
        listenerRef = listener;
    }

    @TestOnly
    public void reset() {
        CmsAdditionalStore.pruneAdditional(key, null);
        cachedEntries = null;
        dataLoaded = false;
    }

    public CmsCameraEntranceData findEntryById(String id) {
        // Reading the field once keeps the loop on one list even if onUpdate replaces it
        // meanwhile; null elements are skipped, and an id that is not found gives null.
        List<CmsCameraEntranceData> entries = cachedEntries;
        if (entries == null) {
            return null;
        }
        for (CmsCameraEntranceData cachedEntry : entries) {
            if (cachedEntry == null || !TextUtils.equals(id, cachedEntry.getUniqueIdentifier())) {
                continue;
            }
            return cachedEntry;
        }
        return null;
    }

    public void onEntryClicked(CmsCameraEntranceData entry) {
        // Only entries whose source is "cms" are counted; others are ignored.
        if (entry == null || !TextUtils.equals(entry.getSource(), "cms")) {
            return;
        }
        // The click counter is raised on the cached element, not on the argument, and the updated
        // element is handed to CmsEntranceStatRunnable.
        CmsCameraEntranceData cached = findCachedEntry(entry);
        if (cached != null) {
            cached.addClickTime();
            CameraBubbleLog.info("camera_bubble",
                    String.format(Locale.CHINA, "update cms operation data click time %s [%d/%d]",
                            CameraEntranceManager.describe(cached),
                            cached.getHasClickTimes(),
                            cached.getClickTimes()));
            ThreadManager.execute(new CmsEntranceStatRunnable(cached));
        }
    }

    public void onEntryShown(CmsCameraEntranceData entry) {
        if (entry == null || !TextUtils.equals(entry.getSource(), "cms")) {
            return;
        }
        // Recording the id with launchTimestamp lets create count this show in a later launch if
        // onShowFinished never runs.
        saveLastShown(entry.getUniqueIdentifier());
    }

    public void onShowFinished(CmsCameraEntranceData showing, CmsCameraEntranceData next,
                               @NonNull CameraUICase.ShowFinishScene scene) {
        // Only a next entry from CMS is counted. Clearing the record first keeps create from
        // counting the same show again after a restart.
        if (next != null && TextUtils.equals(next.getSource(), "cms")) {
            saveLastShown(null);
            CmsCameraEntranceData cached = findCachedEntry(next);
            if (cached != null) {
                cached.addShowTime();
                CameraBubbleLog.info("camera_bubble",
                        String.format(Locale.CHINA, "update cms operation data show time %s [%d/%d]",
                                CameraEntranceManager.describe(cached),
                                cached.getHasShowTime(),
                                cached.getShowTimes()));
                ThreadManager.execute(new CmsEntranceStatRunnable(cached));
            }
        }
    }

    public void updateAiRecord(CmsCameraEntranceData entry, @NonNull CameraBubblePredictor.RecordEntry info) {
        CmsCameraEntranceData cached = findCachedEntry(entry);
        if (cached == null) {
            return;
        }
        // Nothing changes when the recorded entry already equals info.entry. Otherwise the AI rec
        // id is treated as a counter: "3" becomes "4", while an empty, non-numeric or negative
        // value restarts at "0".
        if (!TextUtils.equals(cached.getAiRecEntry(), info.entry)) {
            int recCount = 0;
            if (!TextUtils.isEmpty(cached.getAIRecId())) {
                int parseInt = StringUtils2.parseIntOrDefault(cached.getAIRecId(), -1);
                if (parseInt >= 0) {
                    recCount = parseInt + 1;
                }
            }
            cached.updateAiRecResult(info.entry, String.valueOf(recCount));
            ThreadManager.execute(new CmsEntranceStatRunnable(cached));
        }
    }

    /**
     * The JVM initializes INSTANCE once, on the first call to get(), without explicit locking.
     */
    static class InstanceHolder {
        private static final CmsCameraEntranceProvider INSTANCE = new CmsCameraEntranceProvider(null);

        static CmsCameraEntranceProvider get() {
            return INSTANCE;
        }
    }

}
