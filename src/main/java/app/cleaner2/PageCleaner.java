/*
 * Scans a shared map of media items in two passes and pushes each pass's results to
 * CacheStatManager. One pass picks screen captures by file path, and the other groups items that
 * share a similarity key. startScan runs the scan on a ThreadManager thread while holding this
 * object's lock, and it clears both result maps first so a rescan starts empty. The getters return
 * the live maps that the scan fills.
 */
package app.cleaner2;

import app.mediafile.MediaItem;

import app.cleaner.flutter.CacheStatManager;
import app.cleaning.CleanStats;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import collection.CollectionUtils;

public class PageCleaner {
    /**
     * Similar-item groups, numbered from 1, where every group holds two or more items.
     */
    private final LinkedHashMap<Integer, List<MediaItem>> groupedItems = new LinkedHashMap<>();
    /**
     * Screen captures keyed by mediaId. A repeated mediaId keeps the last item seen.
     */
    private final HashMap<String, MediaItem> screenItems = new HashMap<>();
    private final HashMap<String, MediaItem> sourceItems;

    public PageCleaner(HashMap<String, MediaItem> hashMap) {
        this.sourceItems = hashMap;
    }

    /**
     * For each pass, reports preview items, total size and a count, then the elapsed time. The
     * screen count is items, but the similarity count is groups. One item can appear in both
     * passes.
     */
    public static void scan(PageCleaner cleaner) {
        long currentTimeMillis = System.currentTimeMillis();
        // Collect screenshots and screen recordings
        for (MediaItem mediaItem : cleaner.sourceItems.values()) {
            if (!(mediaItem == null || mediaItem.baseFile == null || mediaItem.baseFile.path == null)) {
                int type2;
                String lowerCase = mediaItem.baseFile.path.toLowerCase();
                // Matches against the whole lower-cased path, so a folder name containing one of
                // these words marks every file inside it.
                if (lowerCase.contains("screenrecord") || lowerCase.contains("screenshot") || lowerCase.contains("screen recorder")) {
                    type2 = 1;
                } else {
                    type2 = 0;
                }
                if (type2 != 0) {
                    cleaner.screenItems.put(mediaItem.baseFile.mediaId, mediaItem);
                }
            }
        }
        if (!cleaner.screenItems.isEmpty()) {
            List<MediaItem> sortedByTimeDesc = CleanerListUtils.sortedByTimeDesc(cleaner.screenItems);
            // Previews the four newest screen captures.
            CacheStatManager.getInstance().updatePreviewItems(1, MediaConstants.TYPE_IMAGE, sortedByTimeDesc.subList(0, Math.min(sortedByTimeDesc.size(), 4)));
        }
        CacheStatManager.getInstance().updateScanResult(1, MediaConstants.TYPE_IMAGE, CleanerListUtils.sumSizes(cleaner.screenItems.values()), (long) cleaner.screenItems.size(), true);
        CleanStats.reportVideoScan(System.currentTimeMillis() - currentTimeMillis, MediaConstants.TYPE_IMAGE);
        long currentTimeMillis2 = System.currentTimeMillis();
        // Group items sharing the same similarity key
        HashMap<String, List> hashMap = new HashMap<>();
        for (MediaItem mediaItem2 : cleaner.sourceItems.values()) {
            // Leaves out items with no similarity or with a score of zero or less.
            if (!(mediaItem2 == null || mediaItem2.similarity == null || mediaItem2.similarity.score <= 0)) {
                String e = mediaItem2.getSimilarityKey();
                List list = hashMap.get(e);
                if (CollectionUtils.isEmpty(list)) {
                    list = new ArrayList();
                    hashMap.put(e, list);
                }
                list.add(mediaItem2);
            }
        }
        int groupKey = 1;
        // Numbers follow HashMap iteration order. Single-item keys are skipped without using up a
        // number, so the numbers stay consecutive.
        for (Map.Entry entry : hashMap.entrySet()) {
            if (((List) entry.getValue()).size() > 1) {
                cleaner.groupedItems.put(Integer.valueOf(groupKey), (List) entry.getValue());
                groupKey++;
            }
        }
        if (!cleaner.groupedItems.isEmpty()) {
            // Previews the first six items, taken across groups in number order.
            CacheStatManager.getInstance().updatePreviewItems(1, 0, CleanerListUtils.takeFirst(cleaner.groupedItems, 6));
        }
        CacheStatManager.getInstance().updateScanResult(1, 0, CleanerListUtils.sumGroupSizes(cleaner.groupedItems), (long) cleaner.groupedItems.size(), true);
        CleanStats.reportVideoScan(System.currentTimeMillis() - currentTimeMillis2, 0);
    }

    public void startScan() {
        // With an empty source, reports zero size and zero count for both categories on the
        // caller's thread, and no scan starts.
        if (this.sourceItems.isEmpty()) {
            CacheStatManager.getInstance().updateScanResult(1, 0, 0L, 0L, true);
            CacheStatManager.getInstance().updateScanResult(1, MediaConstants.TYPE_IMAGE, 0L, 0L, true);
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (PageCleaner.this) {
                    PageCleaner.this.groupedItems.clear();
                    PageCleaner.this.screenItems.clear();
                    PageCleaner.scan(PageCleaner.this);
                }
            }
        });
    }

    public LinkedHashMap<Integer, List<MediaItem>> getGroupedItems() {
        return this.groupedItems;
    }

    public HashMap<String, MediaItem> getScreenItems() {
        return this.screenItems;
    }
}
