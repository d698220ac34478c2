package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import sniffrecord.SniffRecordStore;

/**
 * Takes the class the model gave one image during ScreenImageSniffer.sniffMultipleImages: stores
 * it with the module version (so the next sniff reuses it), groups the image under its class
 * unless the class is SKIP or UNKNOWN, counts it, and releases the waiting sniff loop.
 */
public final class SniffImageCallback implements ValueCallback<Integer> {
    public final FileCopyDataBean dataBean;
    public final Map<Integer, List<FileCopyDataBean>> groupMap;
    public final SniffRecordStore recordStore;
    public final AtomicInteger analysedCount;
    public final AtomicInteger groupedCount;
    public final CountDownLatch doneLatch;

    public SniffImageCallback(FileCopyDataBean dataBean, Map<Integer, List<FileCopyDataBean>> groupMap,
                              SniffRecordStore recordStore, AtomicInteger analysedCount, AtomicInteger groupedCount,
                              CountDownLatch doneLatch) {
        this.dataBean = dataBean;
        this.groupMap = groupMap;
        this.recordStore = recordStore;
        this.analysedCount = analysedCount;
        this.groupedCount = groupedCount;
        this.doneLatch = doneLatch;
    }

    @Override
    public void onReceiveValue(Integer result) {
        try {
            dataBean.setAnalyseResult(result);
            analysedCount.getAndIncrement();
            // An UNKNOWN result (no bitmap, model error) is not stored, so the image is classified
            // again next time.
            if (!Objects.equals(result, ScreenImageSniffer.UNKNOWN_RESULT)) {
                dataBean.setAlgoVersion(ScreenImageSniffer.getModuleCid());
                recordStore.save(dataBean);
                if (!Objects.equals(result, ScreenImageSniffer.SKIP_RESULT)) {
                    List<FileCopyDataBean> list = groupMap.get(result);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(dataBean);
                    groupMap.put(result, list);
                    groupedCount.getAndIncrement();
                }
            }
        } finally {
            doneLatch.countDown();
        }
    }
}
