/*
 * Keeps an in-memory list of feedback entries and looks them up by type, falling back to a
 * built-in default. The first getFeedbackData pulls the current config and registers this
 * singleton as its listener; later pushes through onMultiDataChanged replace the list. Both paths
 * lock on the instance.
 */
package com.alrivik.feature.mellazo2.feedback;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds feedback options from the "wellevex_result_feedback" CMS config, loaded lazily on the first
 * lookup and refreshed by the listener.
 */
public class WelleVexFeedbackConfigManager implements MultiDataConfigListener<WelleVexFeedbackCMSData> {
    /**
     * Flipped by the first getFeedbackData, so the initial load and listener registration happen
     * once per instance.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Guarded by this; it holds no null entries, as both fill paths skip them.
     */
    private final List<WelleVexFeedbackCMSData> feedbackList = new ArrayList<>();

    private static class SingletonHolder {
        static WelleVexFeedbackConfigManager INSTANCE = new WelleVexFeedbackConfigManager();
    }

    public static WelleVexFeedbackConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public synchronized void onMultiDataChanged(String configId, CMSMultiData<WelleVexFeedbackCMSData> cmsMultiData, boolean fromCache) {
        // A missing or empty list keeps the current entries; a non-empty one replaces them whole,
        // whatever fromCache says.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            List<WelleVexFeedbackCMSData> list = this.feedbackList;
            list.clear();
            Iterator it = cmsMultiData.getBizDataList().iterator();
            while (it.hasNext()) {
                WelleVexFeedbackCMSData item = (WelleVexFeedbackCMSData) it.next();
                if (item != null) {
                    list.add(item);
                }
            }
        }
    }

    /**
     * Returns the first entry whose type equals the argument; a null or empty type, or no match,
     * yields a default with input max 100 and four opinions. With entries typed a and b, asking
     * for b returns that entry and asking for c returns a new default.
     */
    public WelleVexFeedbackCMSData getFeedbackData(String feedbackType) {
        synchronized (this) {
            // The flag is set before loading, so if the CMS call throws, later calls skip the load
            // and no listener is registered.
            if (this.loaded.compareAndSet(false, true)) {
                CMSData feedbackCMSData = CMSService.getInstance().getMultiDataConfig("wellevex_result_feedback", WelleVexFeedbackCMSData.class);
                if (feedbackCMSData != null && feedbackCMSData.getBizDataList() != null && !feedbackCMSData.getBizDataList().isEmpty()) {
                    this.feedbackList.clear();
                    Iterator it = feedbackCMSData.getBizDataList().iterator();
                    while (it.hasNext()) {
                        WelleVexFeedbackCMSData item = (WelleVexFeedbackCMSData) it.next();
                        if (item != null) {
                            this.feedbackList.add(item);
                        }
                    }
                }
                // Registered even when the first read was empty, so later data still fills the
                // list.
                CMSService.getInstance().addMultiDataConfigListener("wellevex_result_feedback", WelleVexFeedbackCMSData.class, false, this);
            }
        }
        List<WelleVexFeedbackCMSData> snapshot;
        // The scan below works on this copy, so matching never holds the lock.
        synchronized (this) {
            snapshot = new ArrayList<>(this.feedbackList);
        }
        for (WelleVexFeedbackCMSData item2 : snapshot) {
            if (item2 != null && !TextUtils.isEmpty(feedbackType) && feedbackType.equals(item2.getFeedbackType())) {
                return item2;
            }
        }
        // Built anew on each miss and never added to the list.
        WelleVexFeedbackCMSData data = new WelleVexFeedbackCMSData();
        data.setInputHint("简单说说你点踩的原因…");
        data.setInputMax(100);
        ArrayList<WelleVexFeedbackCMSData.Opinion> opinionList = new ArrayList<>();
        WelleVexFeedbackCMSData.Opinion op1 = new WelleVexFeedbackCMSData.Opinion();
        op1.setOpinion("身体或光影反常识");
        opinionList.add(op1);
        WelleVexFeedbackCMSData.Opinion op2 = new WelleVexFeedbackCMSData.Opinion();
        op2.setOpinion("没按照要求生成");
        opinionList.add(op2);
        WelleVexFeedbackCMSData.Opinion op3 = new WelleVexFeedbackCMSData.Opinion();
        op3.setOpinion("不够好看");
        opinionList.add(op3);
        WelleVexFeedbackCMSData.Opinion op4 = new WelleVexFeedbackCMSData.Opinion();
        op4.setOpinion("生成速度过慢");
        opinionList.add(op4);
        data.setOpinionList(opinionList);
        return data;
    }
}
