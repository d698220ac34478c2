/*
 * Keeps an in-memory set of URLs that recently failed to open, mirrored from the error-record
 * table, so isRecorded answers without a database query. The singleton constructor fills a
 * synchronized map from each stored record's url and origin url only when the bookmark invalid tip
 * is enabled; if it is off at that moment the map stays null and every method does nothing for the
 * rest of the process. reportError writes both the row and the map on a worker thread, while
 * removeUrl drops the map entry at once and deletes rows in the background.
 */
package com.alrivik.feature.webwindow.error.record;

import android.text.TextUtils;

import app.bookmark.BookmarkInvalidTip;

import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.weberror.WebErrorRecord;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录不可打开网页的缓存处理类
 */
public class WebErrorRecordCache {

    private static class InstanceHolder {
        static WebErrorRecordCache INSTANCE = new WebErrorRecordCache();
    }

    /**
     * Used as a set: every value stored is true, and only key presence is checked.
     */
    private Map<String, Boolean> recordedUrls = null;

    private WebErrorRecordCache() {
        // recordedUrls is always null here, so the tip flag alone decides; the table read runs
        // synchronously on whichever thread first calls getInstance.
        if (BookmarkInvalidTip.isTipEnabled() && recordedUrls == null) {
            recordedUrls = Collections.synchronizedMap(new HashMap<>());
            List<WebErrorRecord> list = WebErrorRecordDao.getInstance().getAll();
            if (list != null) {
                for (WebErrorRecord info : list) {
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getUrl())) {
                            recordedUrls.put(info.getUrl(), true);
                        }
                        if (!TextUtils.isEmpty(info.getOriginUrl())) {
                            recordedUrls.put(info.getOriginUrl(), true);
                        }
                    }
                }
            }
        }
    }

    public static WebErrorRecordCache getInstance() {
        return WebErrorRecordCache.InstanceHolder.INSTANCE;
    }

    /**
     * 网络可用时记录打开失败的网页
     */
    public void reportError(int errorCode, String errorMsg, String url, String originUrl) {
        // One non-empty URL is enough to record; only when both are empty is nothing saved.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(originUrl)) {
            return;
        }
        // The connectivity check runs now on the calling thread, not later when the worker writes.
        if (!BookmarkInvalidTip.isTipEnabled() || recordedUrls == null || !NetworkUtil.isNetworkConnected()) {
            return;
        }

        // The map is a synchronized map written from this worker thread, while isRecorded and
        // removeUrl read it on the caller's thread.
        ThreadManager.post(0, () -> {
            WebErrorRecord info = new WebErrorRecord();
            info.setUrl(url);
            info.setOriginUrl(originUrl);
            // This time feeds the three-day purge in the Dao, and saveOrUpdate overwrites an
            // existing row matching either URL instead of adding a new one.
            info.setErrorTime(System.currentTimeMillis());
            info.setErrorCode(String.valueOf(errorCode));
            info.setErrorMsg(errorMsg);
            WebErrorRecordDao.getInstance().saveOrUpdate(info);
            if (!TextUtils.isEmpty(url)) {
                recordedUrls.put(url, true);
            }
            if (!TextUtils.isEmpty(originUrl)) {
                recordedUrls.put(originUrl, true);
            }
        });
    }

    public void removeUrl(String url) {
        // Only a valid URL already in the map is removed, and the map entry goes first so
        // isRecorded turns false before the background delete; the same record's other URL key
        // stays in the map.
        if (BookmarkInvalidTip.isTipEnabled()
                && recordedUrls != null && recordedUrls.containsKey(url) && URLUtil.isValidUrl(url)) {
            recordedUrls.remove(url);
            ThreadManager.post(0,new WebErrorDeleteTask(url));
        }
    }

    public boolean isRecorded(String url) {
        // Keys include both url and origin url of each record, so either one reports true.
        return BookmarkInvalidTip.isTipEnabled()
                && URLUtil.isValidUrl(url) && recordedUrls != null && recordedUrls.containsKey(url);
    }

}
