package com.uc.sdk.cms.core;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.TaskExecutor;

import app.cms.imgpack.TorleNiaCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Download result of one item's image pack: a finished download is unzipped in the pool (which
 * counts the latch down and adds the item to the results), a failed one counts down at once.
 */
class CMSResourceManager$3$1 implements TorleNiaCallback {
    final CMSResourceManager$3 outer;
    final CountDownLatch latch;
    final List results;
    long startTime = System.currentTimeMillis();

    CMSResourceManager$3$1(CMSResourceManager$3 outer, CountDownLatch latch, List results) {
        this.outer = outer;
        this.latch = latch;
        this.results = results;
    }

    public void onSuccess(String resCode, CMSDataItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        long cost = currentTimeMillis - this.startTime;
        TaskExecutor.getInstance().executeInPool(
                new CMSResourceManager$3$1$1(this, resCode, item));
        StatReporter.getInstance().reportCost("dl_pack",
                cost, item.traceId, currentTimeMillis);
    }

    public void onError(int errorCode, String msg) {
        latch.countDown();
        Map hashMap = new HashMap(8);
        hashMap.put("msg", "resCode:" + outer.resCode
                + "error:[" + errorCode + "] " + msg);
        StatReporter.getInstance().reportError("dl_pack", hashMap);
    }
}
