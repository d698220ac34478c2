/*
 * Collects each SniffResultItem delivered to it into a shared list. It reports progress as
 * (collected, expected) through a CallbackPairRunnable posted to ThreadManager, then counts down a
 * shared latch once per item.
 */
package com.alrivik.feature.study.main.util;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class ResultCollector implements com.bririlin.kmp.base.utils.ValueCallback2 {
    /** results */
    final List results;
    final com.bririlin.kmp.base.utils.ValueCallback2 callback;
    final int count;
    /** latch */
    final CountDownLatch latch;

    ResultCollector(SnifferAssetUploadHelper helper, List results, com.bririlin.kmp.base.utils.ValueCallback2 callback, int count, CountDownLatch latch) {
        this.results = results;
        this.callback = callback;
        this.count = count;
        this.latch = latch;
    }

    @Override
    public void onReceiveValue(Object result) {
        // The cast is unchecked, so the value must be a SniffResultItem or null.
        SniffResultItem item = (SniffResultItem) result;

        List list = results;
        list.add(item);

        // 切换到指定线程
        Runnable runnable = new CallbackPairRunnable(callback, list, count);
        // Posted rather than called, so the callback runs on that ThreadManager thread; the list
        // size is read when the runnable runs.
        ThreadManager.post(2, runnable);

        // Counted down after posting, so once the latch reaches zero every progress report has
        // been posted.
        latch.countDown();
    }
}
