package com.uc.sdk.cms.model;

import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules for CMS data items. Times are epoch seconds: an item is valid while now lies in
 * [startTime, endTime] (an empty endTime never ends), expired once endTime has passed. Among the
 * valid items of one resource the effective one has the highest priority, then the highest local
 * priority, then the latest start time. An empty bucket is an A/B-test item without payload, a
 * placeholder any other item without payload.
 */
public class CMSDataItemChecker {

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long parseTime(String value, long fallback) {
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long priorityOf(CMSDataItem item) {
        return parseTime(item.priority, 0L);
    }

    public static boolean isValid(CMSDataItem item) {
        if (item == null) {
            return false;
        }
        long now = nowSeconds();
        long start = parseTime(item.startTime, Long.MIN_VALUE);
        long end = parseTime(item.endTime, Long.MAX_VALUE);
        return start <= now && now <= end;
    }

    public static boolean isInvalid(CMSDataItem item) {
        return !isValid(item);
    }

    public static boolean isExpired(CMSDataItem item) {
        return item == null || parseTime(item.endTime, Long.MAX_VALUE) < nowSeconds();
    }

    private static boolean hasPayload(CMSDataItem item) {
        return item.items != null && !item.items.isEmpty();
    }

    public static boolean isEmptyBucket(CMSDataItem item) {
        return item != null && item.testId != null && !item.testId.isEmpty() && !hasPayload(item);
    }

    public static boolean isPlaceholder(CMSDataItem item) {
        return item != null && !hasPayload(item) && !isEmptyBucket(item);
    }

    /** True when the item brings a resource pack (a folder of files kept for it). */
    public static boolean hasResource(CMSDataItem item) {
        return item != null && item.imgPack != null && !item.imgPack.isEmpty();
    }

    /** The items valid now, in their order (an empty list for null). */
    public static List<CMSDataItem> filterValid(List<CMSDataItem> items) {
        List<CMSDataItem> result = new ArrayList<>();
        if (items != null) {
            for (CMSDataItem item : items) {
                if (isValid(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** The items not yet expired (valid now or starting later), in their order. */
    public static List<CMSDataItem> filterExpired(List<CMSDataItem> items) {
        List<CMSDataItem> result = new ArrayList<>();
        if (items != null) {
            for (CMSDataItem item : items) {
                if (item != null && !isExpired(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** The items of a resource worth keeping: not null and not expired; the expired ones only when keepExpired. */
    public static List<CMSDataItem> checkItems(String resCode, List<CMSDataItem> items, boolean keepExpired) {
        if (items == null) {
            return null;
        }
        if (keepExpired) {
            List<CMSDataItem> result = new ArrayList<>();
            for (CMSDataItem item : items) {
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        }
        return filterExpired(items);
    }

    private static boolean ranksAbove(CMSDataItem a, CMSDataItem b) {
        long pa = priorityOf(a);
        long pb = priorityOf(b);
        if (pa != pb) {
            return pa > pb;
        }
        if (a.localPriority != b.localPriority) {
            return a.localPriority > b.localPriority;
        }
        return parseTime(a.startTime, Long.MIN_VALUE) > parseTime(b.startTime, Long.MIN_VALUE);
    }

    /** The effective item of the resource: the best-ranked item valid now, or null. */
    public static CMSDataItem findItem(String resCode, List<CMSDataItem> items) {
        CMSDataItem best = null;
        if (items != null) {
            for (CMSDataItem item : items) {
                if (isValid(item) && (best == null || ranksAbove(item, best))) {
                    best = item;
                }
            }
        }
        return best;
    }

    public static CMSDataItem selectDataItem(String resCode, List<CMSDataItem> items) {
        return findItem(resCode, items);
    }

    public static CMSDataItem findMatchedItem(String bizId, List<CMSDataItem> items) {
        return findItem(bizId, items);
    }

    /** The valid item that started last (ties: the later in the list), or null. */
    public static CMSDataItem getLatest(String resCode, List<CMSDataItem> items) {
        CMSDataItem latest = null;
        if (items != null) {
            for (CMSDataItem item : items) {
                if (isValid(item) && (latest == null
                        || parseTime(item.startTime, Long.MIN_VALUE) >= parseTime(latest.startTime, Long.MIN_VALUE))) {
                    latest = item;
                }
            }
        }
        return latest;
    }
}
