/*
 * Holds the single active AI navigation bubble config from the CMS key
 * "cms_navi_intelligence_func_bubble" and decides whether the bubble may show. shouldShowBubble
 * hands loadBubbleData to ThreadManager.g. That method reads the current CMS data once, guarded by
 * the loaded flag, and then registers this manager as a listener, so later pushes arrive through
 * onMultiDataChanged. Both paths take the first biz entry, copy the batch's start time, end time
 * and data id onto it, and publish it in the volatile bubbleData field that shouldShowBubble
 * reads. Only the push path notifies the callback set through setBubbleCallback.
 */
package app.navi2;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.AiNavigationBubbleCmsData;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;
import navigation.NaviConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class AiBubbleManager implements MultiDataConfigListener<AiNavigationBubbleCmsData> {
    /**
     * compareAndSet in loadBubbleData lets exactly one caller do the initial read and the listener
     * registration, even when several tasks race.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private volatile AiNavigationBubbleCmsData bubbleData;
    private ValueCallback<AiNavigationBubbleCmsData> bubbleCallback;

    private static class SingletonHolder {
        static AiBubbleManager INSTANCE = new AiBubbleManager(null);
    }

    AiBubbleManager(AiBubbleToken token) {
    }

    public static void loadBubbleData(AiBubbleManager manager) {
        // Every call after the first returns at once, so repeated shouldShowBubble calls never
        // register the listener twice.
        if (manager.loaded.compareAndSet(false, true)) {
            CMSData<AiNavigationBubbleCmsData> cmsData =
                    CMSService.getInstance().getMultiDataConfig("cms_navi_intelligence_func_bubble", AiNavigationBubbleCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                AiNavigationBubbleCmsData data = cmsData.getBizDataList().get(0);
                // The list entry has no validity window of its own, so the batch-level times and
                // id are copied onto it before it is published.
                data.startTime = cmsData.getStartTime();
                data.endTime = cmsData.getEndTime();
                data.dataId = cmsData.getDataId();
                manager.bubbleData = data;
            }

            // Registered after the initial read, so a later push replaces the value stored above.
            CMSService.getInstance().addMultiDataConfigListener("cms_navi_intelligence_func_bubble", AiNavigationBubbleCmsData.class,
                    true, manager);
        }
    }

    public static AiBubbleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean shouldShowBubble() {
        synchronized (this) {
            ThreadManager.g(() -> AiBubbleManager.loadBubbleData(this));
        }

        // Read once into a local so every check runs against one snapshot even if
        // onMultiDataChanged swaps the field meanwhile. Example: bubbleSwitch "1", title "x",
        // displayTime 5 and navigation enabled give true; displayTime 0 gives false.
        AiNavigationBubbleCmsData data = bubbleData;
        return data != null
                && StringUtils2.equalsIgnoreCaseLength(data.bubbleSwitch, "1")
                && !StringUtils2.isBlank(data.title)
                && data.displayTime > 0
                && NaviConfig.isNaviEnabled();

    }

    public void setBubbleCallback(ValueCallback<AiNavigationBubbleCmsData> bubbleCallback) {
        this.bubbleCallback = bubbleCallback;
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<AiNavigationBubbleCmsData> cmsMultiData, boolean isFromLocal) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            AiNavigationBubbleCmsData data = cmsMultiData.getBizDataList().get(0);
            data.startTime = cmsMultiData.getStartTime();
            data.endTime = cmsMultiData.getEndTime();
            data.dataId = cmsMultiData.getDataId();
            this.bubbleData = data;

            // A null or empty push fires no callback and leaves bubbleData at its previous value.
            if (this.bubbleCallback != null) {
                this.bubbleCallback.onReceiveValue(data);
            }
        }
    }
}
