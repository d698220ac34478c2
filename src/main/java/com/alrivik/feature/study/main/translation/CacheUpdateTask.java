/*
 * Runs as one of several tasks that share one counter, and only the task whose increment reaches
 * total fills the shared source's export data from the page list. For each page it adds one
 * cache-id/URL pair to shareInfo.pairs and one ExportFileInfo to shareInfo.pageInfos. Both lists
 * therefore grow in page order, with one entry per page in each.
 */
package com.alrivik.feature.study.main.translation;

import android.text.TextUtils;
import android.util.Pair;

import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CacheUpdateTask implements Runnable {
    public final TranslationExportSource source;
    public final AtomicInteger counter;
    /**
     * Number of increments expected on the counter; if it exceeds the tasks actually run, the
     * export data is never filled.
     */
    public final int total;
    public final ArrayList pages;

    public CacheUpdateTask(TranslationExportSource translationExportSource, AtomicInteger atomicInteger, int i, ArrayList arrayList) {
        this.source = translationExportSource;
        this.counter = atomicInteger;
        this.total = i;
        this.pages = arrayList;
    }

    @Override
    public final void run() {
        TranslationExportSource holder = this.source;
        AtomicInteger counter = this.counter;
        // The increment and its read are one atomic step, so exactly one task reaches total.
        // only the last finished task fills the export data
        if (counter.incrementAndGet() == this.total) {
            ShareExportData shareExportData = holder.shareInfo;
            int i = TransResultPresenter.DEFAULT_INDEX;
            // pages is a raw list cast to ImageItem2 elements, so any other element type throws
            // ClassCastException during iteration.
            for (ImageItem2 imageItem : (ArrayList<ImageItem2>) pages) {
                Pair<String, String> dataCachePair;
                // Prefers the result pair, then the edited pair, then the origin pair. A pair is
                // chosen only when both its id and URL are non-empty, but the origin pair is taken
                // even when empty. Example: a result id with an empty result URL, plus a set
                // edited id and URL, picks the edited pair.
                if (!TextUtils.isEmpty(imageItem.resultCacheId) && !TextUtils.isEmpty(imageItem.resultUrl)) {
                    dataCachePair = new Pair<>(imageItem.resultCacheId, imageItem.resultUrl);
                } else if (!TextUtils.isEmpty(imageItem.editedCacheId) && !TextUtils.isEmpty(imageItem.editedUrl)) {
                    dataCachePair = new Pair<>(imageItem.editedCacheId, imageItem.editedUrl);
                } else {
                    dataCachePair = new Pair<>(imageItem.originCacheId, imageItem.originUrl);
                }
                shareExportData.pairs.add(dataCachePair);
                // filePath falls back in the same order but tests only the resolved path, so it
                // can differ from the pair chosen above.
                String bestPath = CacheItem.resolvePath(imageItem.resultCacheId);
                if (TextUtils.isEmpty(bestPath)) {
                    bestPath = CacheItem.resolvePath(imageItem.editedCacheId);
                }
                if (TextUtils.isEmpty(bestPath)) {
                    bestPath = CacheItem.resolvePath(imageItem.originCacheId);
                }
                // The url field gets the origin's resolved cache path, whichever path was picked
                // for filePath.
                String origin = CacheItem.resolvePath(imageItem.originCacheId);
                ShareExportData.ExportFileInfo exportFileInfo = new ShareExportData.ExportFileInfo();
                exportFileInfo.url = origin;
                exportFileInfo.filePath = bestPath;
                shareExportData.pageInfos.add(exportFileInfo);
            }
        }
    }
}
