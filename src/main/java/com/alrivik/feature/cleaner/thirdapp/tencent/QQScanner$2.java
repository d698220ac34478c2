/*
 * Runs on thread 2 with the chat image list: it caches the list under keys 1 and 0, and for a
 * non-empty list starts image classification only if the cache reports id 1 as scanned; an empty
 * or null list sets status 4.
 */
package com.alrivik.feature.cleaner.thirdapp.tencent;

import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;

import java.util.List;

class QQScanner$2 implements Runnable {

    final QQScanner owner;
    final List list;

    QQScanner$2(QQScanner qqScanner, List list1) {
        owner = qqScanner;
        list = list1;
    }

    @Override
    public void run() {
        ThirdAppCacheManager.getInstance().putItems(1, list, 0);
        ThirdAppCacheManager.getInstance().setStatus(1, 0, 2);
        if (list != null && list.size() > 0) {
            if (ThirdAppCacheManager.getInstance().isScanned(1)) {
                ThirdAppCacheManager.getInstance().setStatus(1, 0, 3);
                owner.getImageScanner(owner).handleScanList(1, list);
            }
        } else {
            ThirdAppCacheManager.getInstance().setStatus(1, 0, 4);
        }

    }
}
