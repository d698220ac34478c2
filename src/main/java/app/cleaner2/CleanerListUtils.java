/*
 * Static helpers for the cleaner's media lists. They total file sizes, count and take leading
 * items from integer-keyed groups, match a page index against a CMS-configured order, and sort
 * items newest first. Group walks follow LinkedHashMap insertion order, and several helpers return
 * subList views of their input rather than new lists.
 */
package app.cleaner2;

import app.mediafile.MediaItem;

import app.util5.StringUtils2;

import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CleanerListUtils {
    /**
     * Skips null items and items without a baseFile. An empty collection gives 0, but a null
     * collection throws.
     */
    public static long sumSizes(Collection<MediaItem> collection) {
        long totalSize = 0;
        for (MediaItem item : collection) {
            if (item != null && item.baseFile != null) {
                totalSize += item.baseFile.size;
            }
        }
        return totalSize;
    }

    /**
     * Adds up each group through sumSizes. The map and every group list must be non-null.
     */
    public static long sumGroupSizes(LinkedHashMap<Integer, List<MediaItem>> linkedHashMap) {
        long sum = 0;
        for (Map.Entry<Integer, List<MediaItem>> integerListEntry : linkedHashMap.entrySet()) {
            sum += sumSizes(integerListEntry.getValue());
        }
        return sum;
    }

    /**
     * Treats a null or empty map, and any null group, as zero items.
     */
    public static final int countItems(LinkedHashMap<Integer, List<MediaItem>> linkedHashMap) {
        int sum = 0;
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            for (List<MediaItem> value : linkedHashMap.values()) {
                if (value != null && value.size() > 0) {
                    sum += value.size();
                }
            }
        }
        return sum;
    }

    public static List<MediaItem> flattenTopFour(LinkedHashMap<Integer, List<MediaItem>> linkedHashMap) {
        ArrayList arrayList = new ArrayList();
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            for (List<MediaItem> mediaItems : linkedHashMap.values()) {
                if (mediaItems != null && mediaItems.size() > 0) {
                    for (MediaItem mediaItem : mediaItems) {
                        arrayList.add(mediaItem);
                    }
                }
            }
        }
        // Returns a view of at most the first four items in group order. For example, groups of 3
        // and 2 give all 3 plus the first item of the second group.
        return arrayList.size() > 0 ? arrayList.subList(0, Math.min(arrayList.size(), 4)) : arrayList;
    }

    /**
     * Returns a four-item subList view only when the list is longer than four. Otherwise it
     * returns the same list, even when that is null.
     */
    public static List<MediaItem> firstFour(List<MediaItem> list) {
        if (list != null && list.size() > 4) {
            list = list.subList(0, 4);
        }
        return list;
    }

    /**
     * Stops and returns as soon as i items are held. An i of 0 or less gives an empty list.
     */
    public static List<MediaItem> takeFirst(LinkedHashMap<Integer, List<MediaItem>> linkedHashMap, int i) {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<Integer, List<MediaItem>> integerListEntry : linkedHashMap.entrySet()) {
            for (MediaItem mediaItem : integerListEntry.getValue()) {
                if (arrayList.size() < i) {
                    arrayList.add(mediaItem);
                } else {
                    return arrayList;
                }
            }
        }
        return arrayList;
    }

    /**
     * True when pageIndex matches any comma-separated entry, compared with
     * StringUtils2.equalsIgnoreCaseLength. "0,1,3,2,5,4" is the default passed to getParamConfig.
     */
    public static boolean isInMainPageOrder(String pageIndex) {
        String[] split2 = StringUtils2.split2(CMSService.getInstance().getParamConfig("cms_cleaner_main_page_order", "0,1,3,2,5,4"), ",");
        if (split2.length > 0) {
            for (String orderedPage : split2) {
                if (StringUtils2.equalsIgnoreCaseLength(pageIndex, orderedPage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the values into a new list and sorts it by baseFile.dateModified in descending order,
     * because rhs is compared before lhs. Dates 10 and 20 come out as 20, then 10.
     */
    public static List<MediaItem> sortedByTimeDesc(Map<String, MediaItem> map) {
        ArrayList arrayList = new ArrayList();
        if (map != null && map.size() > 0) {
            for (MediaItem mediaItem : map.values()) {
                arrayList.add(mediaItem);
            }
        }
        if (arrayList.size() > 1) {
            Collections.sort(arrayList, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    MediaItem mediaItem = (MediaItem) lhs;
                    return Long.compare(((MediaItem) rhs).baseFile.dateModified, mediaItem.baseFile.dateModified);
                }
            });
        }
        return arrayList;
    }

    /**
     * Uses the same newest-first order but sorts the caller's list in place. Null and single-item
     * lists are left alone.
     */
    public static void sortByTimeDesc(List<MediaItem> list) {
        if (list != null && list.size() > 1) {
            Collections.sort(list, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    MediaItem mediaItem = (MediaItem) lhs;
                    return Long.compare(((MediaItem) rhs).baseFile.dateModified, mediaItem.baseFile.dateModified);
                }
            });
        }
    }
}
