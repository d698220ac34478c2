/*
 * Receives one analysis result per file, stores it on that file's bean, adds the bean to a shared
 * map grouped by result, tells the listener, and then reports progress. Many instances share the
 * same map, the two counters and the latch. The latch reaches zero only after as many callbacks
 * have run as its starting count.
 */
package com.alrivik.feature.study.main.util;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnalyseResultCallback implements ValueCallback {
    public final FileCopyDataBean dataBean;
    public final Map resultMap;
    public final fileanalyse.FileAnalyseListener listener;
    public final AtomicInteger completedCount;
    public final AtomicInteger processedCount;
    public final CountDownLatch doneLatch;

    public AnalyseResultCallback(FileCopyDataBean dataBean, Map resultMap, fileanalyse.FileAnalyseListener listener, AtomicInteger completedCount, AtomicInteger processedCount, CountDownLatch doneLatch) {
        this.dataBean = dataBean;
        this.resultMap = resultMap;
        this.listener = listener;
        this.completedCount = completedCount;
        this.processedCount = processedCount;
        this.doneLatch = doneLatch;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be an Integer, or the cast throws before any counter or the latch moves.
        Integer result = (Integer) value;
        FileCopyDataBean dataBean = this.dataBean;
        dataBean.setAnalyseResult(result);
        boolean equals = Objects.equals(result, ScreenImageSniffer.SKIP_RESULT);
        Integer unknownResult = ScreenImageSniffer.UNKNOWN_RESULT;
        // Skip and unknown results stay out of the map; for example, two beans that both report 3
        // end up as 3 -> [first, second].
        if (!equals && !Objects.equals(result, unknownResult)) {
            Map map = this.resultMap;
            List list = (List) map.get(result);
            if (list == null) {
                list = new ArrayList();
            }
            list.add(dataBean);
            map.put(result, list);
        }
        // Skip results still reach the listener; only unknown ones are held back. The listener
        // must be a FileAnalyseHandler, or this cast throws.
        if (!Objects.equals(result, unknownResult)) {
            ((fileanalyse.FileAnalyseHandler) this.listener).onFileAnalysed(dataBean);
        }
        // These run for every result, skip and unknown included, so the latch still counts down
        // for files that were never grouped.
        this.completedCount.getAndIncrement();
        this.processedCount.getAndIncrement();
        this.doneLatch.countDown();
    }
}
