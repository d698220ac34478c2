/*
 * Chooses which camera-entrance bubble the homepage shows and reports display and click stats for
 * it. Data is first requested from the shared CameraEntranceDataStore; when that store answers
 * with null, the CameraBubblePredictor is asked instead through a CameraEntranceResultCallback.
 * Store results reach changeBubble, which compares them with currentData and sets a CameraUICase
 * on the homepage. Both sources hold the same weakly referenced listener, and each change notice
 * reruns the lookup, while homepage lifecycle events are passed on to both sources.
 */
package com.alrivik.brivanix.operation;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.cms4.CmsStats;
import app.context2.Logger2;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.feature.homepage.FilePickEntrance;
import com.alrivik.feature.homepage.HomeContentView;
import com.alrivik.feature.homepage.HomepageConfig;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLog;
import com.alrivik.services.cms.CmsUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.cms.stat2.CmsStatReporter;

public class CameraEntranceManager implements CameraUICase.CameraUIStateListener {

    private final HomeContentView homepage;
    private final CameraEntranceDataSource dataSource;
    private final CameraEntranceDataSource cacheStore;
    //Current bubble data in use
    private CmsCameraEntranceData currentData;
    /**
     * Kept in a field because both sources receive only WeakReferences to it; without this strong
     * reference the lambda could be garbage-collected and change notices would stop. The changed
     * data itself is ignored and the whole lookup reruns.
     */
    private final CmsCameraEntranceProvider.DataChangeListener dataListener = data -> checkOperationData();

    /**
     * Registers this manager with the homepage and the shared listener with both sources, then
     * runs the first lookup so a bubble can appear without waiting for a change notice.
     */
    public CameraEntranceManager(@NonNull HomeContentView homepage) {
        this.homepage = homepage;
        dataSource = CameraEntranceDataStore.SingletonHolder.getInstance();

        cacheStore = new CameraBubblePredictor(CmsCameraEntranceProvider.getInstance());
        homepage.setCameraUICaseStateListener(this);
        cacheStore.setListener(new WeakReference<>(dataListener));
        dataSource.setListener(new WeakReference<>(dataListener));
        checkOperationData();
    }

    private void checkOperationData() {
        CameraBubbleLog.log("camera_bubble", "check operation data");
        // A null from the primary store means it has nothing to show, so the predictor is
        // consulted; non-null data is posted through ThreadManager before it is applied, tagged
        // with CameraEntranceDataStore as its source.
        dataSource.observeData((code, outputData) -> {
            if (outputData == null) {
                //有效数据源返回空数据，进行缓存预测
                cacheStore.observeData(new CameraEntranceResultCallback(this));
            } else {
                ThreadManager.post(2, () -> onBubbleDataChanged(outputData,
                        CameraEntranceDataStore.class));
            }
        });
    }

    /**
     * Log form of the data; the trailing hashCode is content-based, so equal records print the
     * same value.
     */
    public static String describe(CmsCameraEntranceData data) {
        return data == null ? "null" :
                "[" + data.getBubble() + ";" + data.getDataId() + ";" + data.getSource() + ";" + data.hashCode() + "]";
    }

    /**
     * Same as describe without the hash, and yields null rather than the string "null" for missing
     * data.
     */
    public static String describeForStat(CmsCameraEntranceData data) {
        return data == null ? null :
                "[" + data.getBubble() + ";" + data.getDataId() + ";" + data.getSource() + "]";
    }

    void onBubbleDataChanged(CmsCameraEntranceData outputData, Class<? extends CameraEntranceDataSource> clazz) {
        // Any exception while switching the bubble is logged and swallowed so it does not escape
        // into the posted task or callback.
        try {
            CameraBubbleLog.log("camera_bubble", "on change new bubble data " + describe(outputData) + " from " + clazz.getSimpleName());
            changeBubble(clazz, outputData);
        } catch (Exception e) {
            Logger2.logError("", e);
        }
    }

    /**
     * Data counts as unchanged when it is the same object as currentData or equals it (same deep
     * link, bubble, source and unique id). Unchanged data is reported as not shown and left alone,
     * except when it resolves to null while the bubble view is still visible: then it falls
     * through and the homepage is reset. For example, with currentData null, data null and a
     * visible bubble, the method reports a switch and sets CameraUICase.DEFAULT.
     */
    private void changeBubble(Class<? extends CameraEntranceDataSource> source, CmsCameraEntranceData data) {
        //判断变化的内容
        if (currentData == data || (currentData != null && currentData.equals(data))) {
            // FILE_PICK data cannot be shown while the file-pick entrance is disabled, so it is
            // treated as null before deciding whether to skip.
            if (data != null && data.getShowType() == HomepageConfig.BubbleShowLocation.FILE_PICK && !FilePickEntrance.isEnabled()) {
                data = null;
            }
            if (data != null || homepage.getCameraBubble() == null
                    || homepage.getCameraBubble().getVisibility() != View.VISIBLE) {
                CmsStatReporter.reportCmsToShow(false, data, currentData);
                CameraBubbleLog.log("camera_bubble", "not change with the same operation data " + describe(data) + " from " + source.getSimpleName());
                return;
            }
            // the bubble is still visible, so it falls through and is reset to the default case
            CameraBubbleLog.log("camera_bubble", "not change with the same operation data null but showing");
        }
        //切换新数据前van一下bi
        CmsStatReporter.reportCmsToShow(true, data, currentData);
        // The same FILE_PICK filter is applied to new data, so currentData is stored as null and
        // the default case is shown instead.
        currentData = data;
        if (currentData != null && currentData.getShowType() == HomepageConfig.BubbleShowLocation.FILE_PICK && !FilePickEntrance.isEnabled()) {
            currentData = null;
        }
        if (currentData == null) {
            CameraBubbleLog.log("camera_bubble", "onChangeInner operation data default");
            homepage.setCameraUICase(CameraUICase.DEFAULT);
        } else {
            // currentData is non-null here, so of returns a new case and setting an animation
            // scene on it never touches the shared DEFAULT; AI_REC data gets the
            // shake-and-appearance animation.
            CameraUICase cuic = CameraUICase.of(currentData);
            if (TextUtils.equals(currentData.getSource(), CmsCameraEntranceData.SOURCE.AI_REC)) {
                cuic.setAnimationScene(CameraUICase.AnimationScene.SWITCH_WITH_SHAKE_AND_APPEARANCE_ANIMATION);
            }
            homepage.setCameraUICase(cuic);
        }
    }

    /**
     * After this, any non-null data arriving in changeBubble counts as a change.
     */
    public void clearCurrentData() {
        currentData = null;
    }

    public void onOperationDataClick(CameraUICase cuic) {
        if (cuic == null || cuic.getCmsData() == null) return;
        CameraBubbleLog.log("camera_bubble", "on operation data click " + describe(cuic.getCmsData()));
        if (cuic.getCmsData() != null) {
            CmsCameraEntranceData data = cuic.getCmsData();
            ((CameraEntranceDataStore) dataSource).clearIfCurrent(data);
            ((CameraBubblePredictor) cacheStore).onBubbleClick(data);
            final HashMap<String, String> statInfo = ((CameraBubblePredictor) cacheStore).buildStatParams(data);
            CmsStats.CmsEventInfo eventInfo = CmsStats.CmsEventInfo.create(
                    "cms_camera_entrance", cuic.getCmsData());
            StatEvent statEvent = StatEvent.create(
                    "Page_home_default",
                    SpmUtils.withPrefixAndTwoParts("8937521", "searchbox", "click")
            );
            // Predictor stat params are added last, so they overwrite entry, show_type or
            // from_source if they use the same keys.
            CmsStats.reportClick(statEvent, eventInfo, new HashMap<String, String>() {{
                put("entry", CmsCameraEntranceProvider.resolveDeepLink(cuic.getCmsData()));
                put("show_type", "text");
                put("from_source", cuic.getCmsData().getSource());
                if (statInfo != null) {
                    putAll(statInfo);
                }
            }});
        }
    }

    /**
     * Tells the predictor which data was on screen when the homepage was left, then reruns the
     * lookup so the next visit can pick up new data.
     */
    public void onLeftHomePage(CameraUICase cuic) {
        CameraBubbleLog.log("camera_bubble", "------ left home page -----");
        CameraBubbleLog.log("camera_bubble", "left showing page with operation data " + describe(cuic != null ? cuic.getCmsData() : null));
        if (cuic != null && cuic.getCmsData() != null) {
            CmsCameraEntranceData data = cuic.getCmsData();
            ((CameraBubblePredictor) cacheStore).onHomePageHidden(data);
        }
        checkOperationData();
    }

    public void onBubbleShown(CameraUICase uiCase) {
        if (uiCase == null || uiCase.getCmsData() == null) {
            return;
        }
        if (uiCase.getCmsData() != null) {
            CmsCameraEntranceData data = uiCase.getCmsData();
            QuarkLinkMonitorHelper.report("show");
            ((CameraBubblePredictor) cacheStore).onBubbleShown(data);
        }
        CmsCameraEntranceData entryData = uiCase.getCmsData();
        // The display report is built like the click report, with predictor params overriding the
        // fixed keys, and the final params are also logged.
        final HashMap<String, String> statInfo = ((CameraBubblePredictor) cacheStore).buildStatParams(entryData);
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("entry", CmsCameraEntranceProvider.resolveDeepLink(uiCase.getCmsData()));
            put("show_type", "text");
            put("from_source", uiCase.getCmsData().getSource());
            if (statInfo != null) {
                putAll(statInfo);
            }
        }};
        CmsStats.CmsEventInfo eventInfo = CmsStats.CmsEventInfo.create(
                "cms_camera_entrance", uiCase.getCmsData());
        StatEvent statEvent = StatEvent.create(
                "Page_home_default",
                SpmUtils.withPrefixAndTwoParts("8937521", "searchbox", "display")
        );
        CmsStats.reportDisplay(statEvent, eventInfo, params);
        CameraBubbleLog.log("camera_bubble", "stat_show " + params);
    }

    /**
     * Either case may be null, and its data is then passed on as null; both sources get the new
     * data, the old data and the reason the show ended.
     */
    public void onShowFinished(CameraUICase to, CameraUICase from, CameraUICase.ShowFinishScene scene) {
        CmsCameraEntranceData fromData = from != null ? from.getCmsData() : null;
        CmsCameraEntranceData toData = to != null ? to.getCmsData() : null;
        CameraBubbleLog.log("camera_bubble", "on operation show finish from " + describe(fromData) + " to " + describe(toData));
        //通知数据源数据展示结束
        ((CameraEntranceDataStore) dataSource).clearOnShowFinish(toData, fromData, scene);
        ((CameraBubblePredictor) cacheStore).onShowFinished(toData, fromData, scene);
    }

    /**
     * The homepage's camera case was replaced: the data of the case now shown becomes the current
     * data, so the next changeBubble compares against what is really on screen.
     */
    public void onCaseUpdate(CameraUICase cameraCase) {
        CmsCameraEntranceData data = cameraCase != null ? cameraCase.getCmsData() : null;
        CameraBubbleLog.log("camera_bubble", "on case update " + describe(data));
        currentData = data;
    }

    /**
     * Only the predictor is told; unlike onLeftHomePage, no new lookup is started here.
     */
    public void onHomePageShow() {
        CameraBubbleLog.log("camera_bubble", "------ show home page -----");
        ((CameraBubblePredictor) cacheStore).onHomePageShown();
    }
}
