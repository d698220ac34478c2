/*
 * Downloads every item of a resCode through CmsTorleNiaLoader, waits up to 60 seconds for the
 * per-item callbacks, then passes the items gathered so far to the listener.
 */
package com.uc.sdk.cms.core;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.ut.StatReporter;
import com.uc.sdk.cms.utils.TaskExecutor;

import app.cms2.CmsDataListener;
import app.cms.imgpack.CmsTorleNiaLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class CMSResourceManager$3 implements Runnable {
    final CmsFileCache fileCache;
    final List items;
    final String resCode;
    final CmsDataListener listener;

    CMSResourceManager$3(CmsFileCache fileCache, List items, String resCode, CmsDataListener listener) {
        this.fileCache = fileCache;
        this.items = items;
        this.resCode = resCode;
        this.listener = listener;
    }

    public void run() {
        int size = this.items.size();
        // One count per item; an empty list gives a zero latch, so the listener is called at once
        // with an empty list.
        CountDownLatch countDownLatch = new CountDownLatch(size);
        List arrayList = new CopyOnWriteArrayList();
        for (Object element : this.items) {
            CMSDataItem cmsDataItem = (CMSDataItem) element;
            CmsTorleNiaLoader.getInstance().download(this.resCode, cmsDataItem, new CMSResourceManager$3$1(this, countDownLatch, arrayList));
        }
        try {
            // Once the wait ends, whether or not every count reached zero, the listener gets a
            // copy of the results; if the thread is interrupted, the listener is not called.
            countDownLatch.await(60, TimeUnit.SECONDS);
            this.listener.onItemsLoaded(this.resCode, new ArrayList(arrayList));
        } catch (InterruptedException e) {
        }
    }
}
