/*
 * Wraps the CMS camera-entrance provider and puts model-predicted bubbles in place of its data.
 * observeData passes provider data through, building a bubble from the matching BlueWave config
 * when the data names an AI entry. onBubbleShown records the shown bubble, reports the show
 * against its origin CMS entry and, when compute is enabled, starts an async model run that counts
 * as a prediction only for the first show of a home-page visit. applyPredictionResult stores a
 * finished result and, after an optional wait, pushes a predicted bubble to the listener if the
 * shown bubble is still the triggering one. resolveOriginData maps any bubble back to its CMS
 * entry.
 */
package com.alrivik.brivanix.operation;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLog;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.brivanix.smart.BlueWaveSmartData;
import com.alrivik.brivanix.smart.BlueWaveSmartManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import app.cms.stat2.CmsStatReporter;

/**
 * AI 预测的 provider
 */
public class CameraBubblePredictor extends AbstractCameraEntranceOperation {

    /**
     * Last bubble passed to onBubbleShown, possibly null; prediction results are applied only
     * while this still equals the data that triggered them.
     */
    private CmsCameraEntranceData mCurrentShowData;
    private final CmsCameraEntranceProvider mCmsMode;
    private final BlueWaveSmartManager mConfigModel;
    /**
     * Replaced each time the manager calls the data callback registered in the constructor, so
     * reads see the latest config; every use checks for null.
     */
    private BlueWaveSmartData mBlueWaveSmartData;
    /**
     * Held as a field so the provider's WeakReference to it stays reachable as long as this
     * predictor; provider changes are forwarded unchanged through notifyListener.
     */
    private final CmsCameraEntranceProvider.DataChangeListener mChangeListener = this::notifyListener;
    /**
     * Show counter for the current home-page visit; it starts at -1 so the first show gets index
     * 0, and onHomePageHidden sets it back to -1.
     */
    private int mBubbleIndexOncePageShow = -1;
    /**
     * True until the first non-null bubble of a visit is shown; later shows in the same visit are
     * logged as "stat" and are not flagged as predictions.
     */
    private boolean mShouldPredict = true;
    /**
     * Set by onHomePageShown and cleared by onHomePageHidden; off the home page a prediction
     * result is applied with no wait.
     */
    private boolean mIsShowingHomePage;

    // 认为至少应该展示的时间
    public static final long MIN_SHOW_DURATION = 2000;

    public CameraBubblePredictor(CmsCameraEntranceProvider cmsMode) {
        mCmsMode = cmsMode;
        mCmsMode.setListener(new WeakReference<>(mChangeListener));
        mConfigModel = BlueWaveSmartManager.getInstance();
        mBlueWaveSmartData = mConfigModel.getData();
        mConfigModel.setDataCallback(data -> mBlueWaveSmartData = data);
    }

    /**
     * AI 预测完成后，根据配置决定是否（延迟）更新展示的气泡数据。
     *
     * @param recordEntry entry
     * @param originData  召回的 cms 数据
     */
    void applyPredictionResult(RecordEntry recordEntry, CmsCameraEntranceData triggerData,
                               CmsCameraEntranceData originData, long shouldUpdateAt,
                               HashMap<String, String> stat) {
        // Filled first so every report below, including the delayed one, carries these entries;
        // the runnable later overwrites showing_data with the value at run time.
        stat.put("rec_entry", recordEntry.entry);
        stat.put("config_data_mid", mBlueWaveSmartData != null ? mBlueWaveSmartData.getMid() : null);
        stat.put("showing_data", CameraEntranceManager.describeForStat(mCurrentShowData));
        stat.put("trigger_data", CameraEntranceManager.describeForStat(triggerData));
        stat.put("not_show_now", mBlueWaveSmartData != null ?
                String.valueOf(mBlueWaveSmartData.not_show_now) : "-1");
        // With no config for the predicted entry nothing is stored or shown, and only a
        // "not_cms_config" failure is reported.
        BlueWaveSmartData.Config config = mConfigModel.findConfigByEntry(mBlueWaveSmartData, recordEntry.entry);
        if (config == null) {
            CmsStatReporter.reportSmartUIUpdate(false,
                    "not_cms_config", mIsShowingHomePage, stat);
        } else {
            // 配置的展示时长无效时使用默认值
            long delayTime = mBlueWaveSmartData != null && mBlueWaveSmartData.show_duration > 0 ?
                    mBlueWaveSmartData.show_duration : MIN_SHOW_DURATION;
            // 剩余需要等待的时长，范围在 0 到展示时长之间
            long needDelay = Math.min(delayTime, Math.max(0L, delayTime - (System.currentTimeMillis() - shouldUpdateAt)));
            // 当前不在首页时无需等待，立即更新
            if (!mIsShowingHomePage) {
                // On the home page the computed wait stands: with delayTime 2000, a shouldUpdateAt
                // 500 ms ago leaves 1500 ms, 3000 ms ago leaves 0, and one in the future is capped
                // at 2000.
                needDelay = 0L;
            }
            CameraBubbleLog.info("camera_bubble",
                    String.format(Locale.CHINA, "AI prediction success with entry %s and delay update %d", recordEntry.entry, needDelay));
            // Stored before the not_show_now and trigger checks, so the record is kept even when
            // the visible bubble is not updated now.
            mCmsMode.updateAiRecord(originData, recordEntry);
            // Any nonzero not_show_now suppresses the update; with no config data loaded the
            // update goes ahead.
            if (mBlueWaveSmartData != null && mBlueWaveSmartData.not_show_now != 0) {
                CameraBubbleLog.info("camera_bubble", "not enable show immediately");
                CmsStatReporter.reportSmartUIUpdate(false,
                        "not_show_now", mIsShowingHomePage, stat);
            } else if (!isTriggerDataUnchanged(triggerData)) {
                CameraBubbleLog.info("camera_bubble",
                        "not update data compute_trigger_data_change");
                CmsStatReporter.reportSmartUIUpdate(false,
                        "compute_trigger_data_change", mIsShowingHomePage, stat);
            } else {
                // Runs after the wait and reads mCurrentShowData and mIsShowingHomePage as they
                // are then; it mutates the same stat map the reports above used.
                Runnable runnable = () -> {
                    String showingStat = CameraEntranceManager.describeForStat(mCurrentShowData);
                    stat.put("showing_data", showingStat);
                    // Checked again because the shown bubble can change during the wait; each of
                    // the two checks reports its own reason.
                    if (!isTriggerDataUnchanged(triggerData)) {
                        CameraBubbleLog.info("camera_bubble",
                                "not update data update_trigger_data_change");
                        CmsStatReporter.reportSmartUIUpdate(false,
                                "update_trigger_data_change", mIsShowingHomePage, stat);
                    } else {
                        // Built from the origin data and config captured when the result arrived,
                        // not from config loaded during the wait.
                        CmsCameraEntranceData aiData = buildPredictedData(originData, config);
                        if (aiData != null) {
                            stat.put("ai_cms_data_id", aiData.getDataId());
                            // "1" when the new bubble equals the one already showing, as judged by
                            // equals.
                            stat.put("showing_same_data", aiData.equals(mCurrentShowData) ? "1" : "0");
                            CmsStatReporter.reportSmartUIUpdate(true, "success",
                                    mIsShowingHomePage, stat);
                            CameraBubbleLog.info("camera_bubble",
                                    String.format("AI prediction try to update show data %s", CameraEntranceManager.describe(aiData)));
                            // Delivered through the same weak listener that carries provider
                            // changes.
                            notifyListener(aiData);
                        } else {
                            CameraBubbleLog.info("camera_bubble",
                                    "not update data unknown");
                            CmsStatReporter.reportSmartUIUpdate(false,
                                    "unknown", mIsShowingHomePage, stat);
                        }
                    }
                };
                // Both paths post to ThreadManager with 2, so a zero wait still posts rather than
                // running inline.
                if (needDelay <= 0) {
                    ThreadManager.post(2, runnable);
                } else {
                    ThreadManager.postDelayed(2, runnable, needDelay);
                }
            }
        }
    }

    /**
     * 判断 trigger data 是否变化了。
     *
     * @param realTimeData recall data
     * @return true 不变，false 与当前展示的数据不同
     */
    private boolean isTriggerDataUnchanged(@NonNull CmsCameraEntranceData realTimeData) {
        // Compared with equals against the last shown bubble; after a null show the field is null
        // and, by the equals contract, the result is "changed".
        if (!realTimeData.equals(mCurrentShowData)) {
            CameraBubbleLog.info("camera_bubble",
                    String.format(Locale.CHINA, "AI prediction not update entry because of trigger data change from %s to %s",
                            CameraEntranceManager.describe(realTimeData), CameraEntranceManager.describe(mCurrentShowData)));
            return false;
        }
        return true;
    }

    /**
     * Returns a fresh object that carries only the bubble text, source "ai_rec", id and deep link,
     * leaving every other field at its default; returns null when either input is null.
     */
    private CmsCameraEntranceData buildPredictedData(CmsCameraEntranceData originData, BlueWaveSmartData.Config config) {
        if (originData == null || config == null) {
            return null;
        }
        CmsCameraEntranceData data = new CmsCameraEntranceData();
        // 创建新数据，保持独立
        data.setBubble(config.show_text);
        data.setSource("ai_rec");
        String entry = config.entry;
        // 在原 data id 基础上补充 entry
        data.setDataId(originData.getUniqueIdentifier() + "#" + entry);
        data.setDeepLink(config.deeplink);
        return data;
    }

    /**
     * Holds the predicted entry name that applyPredictionResult uses for config lookup, stats and
     * updateAiRecord.
     */
    static class RecordEntry {
        final String entry;

        public RecordEntry(String entry) {
            this.entry = entry;
        }
    }

    @Override
    public void observeData(CmsUtils.CmsCallback<CmsCameraEntranceData> callback) {
        // Every result goes out with priority 0, whatever priority the provider gave. Data is
        // replaced only when it names an AI entry and both the config lookup and the build
        // succeed; otherwise it is forwarded as it came, null included.
        mCmsMode.observeData((priority, data) -> {
            if (data != null && data.getAiRecEntry() != null) {
                BlueWaveSmartData.Config config = mConfigModel.findConfigByEntry(mBlueWaveSmartData, data.getAiRecEntry());
                if (config != null) {
                    CmsCameraEntranceData aiData = buildPredictedData(data, config);
                    if (aiData != null) {
                        callback.onResult(0, aiData);
                        return;
                    }
                }
            }
            callback.onResult(0, data);
        });
    }

    @Nullable
    public HashMap<String, String> buildStatParams(CmsCameraEntranceData current) {
        // A null bubble yields null, which onBubbleShown handles by skipping putAll.
        if (current == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        // Origin fields and d_e_pred are added only when the bubble maps back to a CMS entry;
        // deep-link bubbles resolve to null.
        CmsCameraEntranceData origin = resolveOriginData(current);
        map.put("once_show_index", String.valueOf(current.getBubbleHomeShowIndex()));
        if (origin != null) {
            map.put("origin_cms_data_id", origin.getDataId());
            map.put("origin_test_id", origin.getTestId());
            map.put("origin_entry", CmsCameraEntranceProvider.resolveDeepLink(origin));
            map.put("origin_show_tm", String.valueOf(origin.getShowTimes()));
            map.put("origin_has_show_tm", String.valueOf(origin.getHasShowTime()));
            map.put("d_e_pred", current.isEnablePredication() ? "1" : "0");
        }
        // Any value of the remote switch other than "1", the default "0" included, counts as off.
        String enable = CMSService.getInstance().getParamConfig("cms_bluewave_smart_predication_enable", "0");
        map.put("e_pred", "1".equals(enable) ? "1" : "0");
        map.put("e_compute",
                mBlueWaveSmartData != null && mBlueWaveSmartData.enable ? "1" : "0");
        return map;
    }

    public void onBubbleClick(CmsCameraEntranceData data) {
        if (data == null) {
            return;
        }
        // Clicks are credited to the origin CMS entry; for a deep-link bubble that origin is null
        // and is passed on as null.
        CmsCameraEntranceData origin = resolveOriginData(data);
        mCmsMode.onEntryClicked(origin);
    }

    public void onBubbleShown(CmsCameraEntranceData data) {
        // Assigned before the null check, so a null show clears the tracked bubble and pending
        // prediction results then fail their trigger check.
        mCurrentShowData = data;
        if (data != null) {
            // 每次展示都会递增
            data.setBubbleHomeShowIndex(++mBubbleIndexOncePageShow);
            CmsCameraEntranceData aiOrigin = resolveOriginData(data);
            // 将原始数据的展示告诉 CMS
            mCmsMode.onEntryShown(aiOrigin);
            if (aiOrigin != null) {
                // Needs all five: first show of the visit, remote switch "1", the origin's enable
                // flag, loaded config, and an origin shown at least min_show_tm times; for example
                // min_show_tm 3 with getHasShowTime 2 gives false.
                boolean shouldPredication = mShouldPredict &&
                        "1".equals(CMSService.getInstance().getParamConfig("cms_bluewave_smart_predication_enable", "0"))
                        && aiOrigin.isEnablePredication()
                        && mBlueWaveSmartData != null && mBlueWaveSmartData.min_show_tm <= aiOrigin.getHasShowTime();
                // Compute runs whenever the config enables it, even when shouldPredication is
                // false; such a run is flagged with prediction "0" in the stats.
                final boolean enableCompute = mBlueWaveSmartData != null && mBlueWaveSmartData.enable;
                CameraBubbleLog.info("camera_bubble",
                        String.format(Locale.CHINA, "AI start %s with trigger %s cms %s (enable:%b， final_trigger:%b)",
                                mShouldPredict ? "prediction" : "stat", CameraEntranceManager.describe(data),
                                CameraEntranceManager.describe(aiOrigin), enableCompute, shouldPredication));
                if (enableCompute) {
                    final long startTime = System.currentTimeMillis();
                    final String triggerEntry = CmsCameraEntranceProvider.resolveDeepLink(data);
                    HashMap<String, String> stat = new HashMap<>();
                    stat.put("t_pred", mShouldPredict ? "1" : "0");
                    stat.put("prediction", shouldPredication ? "1" : "0");
                    // 加上触发的 entry 参数
                    stat.put("entry", triggerEntry);
                    stat.put("t_data_id", data.getDataId());
                    stat.put("t_source", data.getSource());
                    stat.put("show_tm", String.valueOf(data.getShowTimes()));
                    stat.put("has_show_tm", String.valueOf(data.getHasShowTime()));
                    final HashMap<String, String> commonStat = buildStatParams(data);
                    if (commonStat != null) {
                        stat.putAll(commonStat);
                    }
                    stat.put("d_pred", aiOrigin.isEnablePredication() ? "1" : "0");
                    // enableCompute being true means mBlueWaveSmartData was non-null when it was
                    // checked above.
                    final String model = mBlueWaveSmartData.model;
                    stat.put("model_id", model);
                    boolean resourceReady = WalleServiceProxy.getInstance().moduleResourceReady(model);
                    stat.put("module_ready", WalleServiceProxy.getInstance().isSupported() ? "1" : "0");
                    stat.put("model_ready", resourceReady ? "1" : "0");
                    // One-element array used as a mutable flag shared with the callback.
                    final boolean[] ready = new boolean[1];
                    String uuid = WamaTaskRecordHelper.startTask(model, null);
                    // Commits a copy of stat, so entries added to the map later do not change this
                    // start event.
                    StatAgent.commitEvent(null, 19999, "bluewave_smart_start", "", null, null, new HashMap<>(stat));
                    // The callback gets the same stat map, the ready flag, the task id from
                    // startTime, and both the trigger and origin data.
                    WalleServiceProxy.getInstance().initAsync(new WelleVex2LayoutCallback(this, startTime, triggerEntry, data, shouldPredication, stat, ready, model, uuid, aiOrigin));
                }
            } else {
                CameraBubbleLog.warn("camera_bubble",
                        String.format(Locale.CHINA, "AI not start %s with cms %s trigger %s",
                                mShouldPredict ? "prediction" : "stat", CameraEntranceManager.describe(data),
                                CameraEntranceManager.describe(aiOrigin)));
            }
            // Cleared after any non-null show, even when no origin was found, so later shows in
            // the visit are not flagged as predictions.
            mShouldPredict = false;
        }
    }

    public void onShowFinished(@Nullable CmsCameraEntranceData triggerData, @Nullable CmsCameraEntranceData showingData,
                               @NonNull CameraUICase.ShowFinishScene scene) {
        // 找到原 CMS 的数据
        final CmsCameraEntranceData originData = resolveOriginData(triggerData);
        // Only leaving the show page forwards to the provider; in every other scene the origins
        // are resolved and nothing else happens.
        boolean openOtherPage = scene == CameraUICase.ShowFinishScene.LEFT_SHOW_PAGE;
        // The showing bubble is also mapped to its origin, so the provider receives origin entries
        // for both arguments.
        final CmsCameraEntranceData aiData = resolveOriginData(showingData);
        if (openOtherPage) {
            mCmsMode.onShowFinished(originData, aiData, scene);
        }
    }

    public void onHomePageHidden(@Nullable CmsCameraEntranceData data) {
        resolveOriginData(data);
        // Resets the per-visit state so the next home-page visit starts at index 0 with prediction
        // allowed again.
        mIsShowingHomePage = false;
        mBubbleIndexOncePageShow = -1;
        mShouldPredict = true;
    }

    public void onHomePageShown() {
        // Only the flag changes here; the counter and prediction state are reset on hide.
        mIsShowingHomePage = true;
    }

    private CmsCameraEntranceData resolveOriginData(CmsCameraEntranceData data) {
        if (data == null) {
            return null;
        }
        // The source decides the mapping: "ai_rec" looks up the id part before '#', "cms" looks up
        // its own identifier, "deeplink" has no origin, and any other source, null included, is
        // returned unchanged.
        if (TextUtils.equals(data.getSource(), "ai_rec")) {
            String entry = null;
            if (!TextUtils.isEmpty(data.getUniqueIdentifier())) {
                String[] tempId = data.getUniqueIdentifier().split("#");
                // Example: "abc#scan" splits into "abc" and "scan" and "abc" is looked up; "abc"
                // or "abc#" yields one piece, so findEntryById receives null.
                if (tempId.length > 1) {
                    entry = tempId[0];
                }
            }
            return mCmsMode.findEntryById(entry);
        } else if (TextUtils.equals(data.getSource(), "cms")) {
            return mCmsMode.findEntryById(data.getUniqueIdentifier());
        } else if (TextUtils.equals(data.getSource(), "deeplink")) {
            return null;
        } else  {
            return data;
        }
    }
}
