/*
 * Decides which cached ad strategy items are usable for a scene and how they are ordered. Items
 * with dataType "2" are bound to a start/end window in epoch seconds, while every other type
 * counts as inside its window. That window check underlies isUsable, isPlaceholder and the sort
 * comparator. filterItems sorts copies of the input and returns the first non-empty result of
 * three passes: type-2 A/B test items, then type-2 items sharing the top item's priority, then
 * type-1 items. No state is kept between calls, and each check reads the current clock.
 */
package app.alnolix;

import android.text.TextUtils;

import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util8.Logger2;

import braravel.StringUtil2;

public class StrategyDataUtils {

    /**
     * Only dataType "2" items can expire: endTime must parse to a positive value no later than now
     * in seconds, so endTime 1000 at second 1000 is expired. An unparsable endTime is logged and
     * treated as not expired. An endTime of 0 never expires here, while isInWindow puts such an
     * item outside its window.
     */
    public static boolean isExpired(AdStDataItem item) {
        if (item == null) {
            return false;
        }

        if (StringUtil2.equalsSafe(item.dataType,"2")) {
            try {
                long endSec = Long.parseLong(item.endTime);
                long nowSec = (int) (System.currentTimeMillis() / 1000);
                // endTime不大于0时不会过期
                if (endSec > 0 && endSec <= nowSec) {
                    return true;
                }
            } catch (Throwable e) {
                Logger2.logError(e);
            }
        }

        // 非dataType=2的数据不会过期
        return false;
    }

    /**
     * The window is half-open, start inclusive and end exclusive: with startTime 100 and endTime
     * 200, second 199 is inside and second 200 is not. Items of other dataTypes return true, while
     * a null item returns false. A type-2 item whose times fail to parse is logged and counted as
     * outside.
     */
    private static boolean isInWindow(AdStDataItem item) {
        if (item == null) {
            return false;
        }
        if (StringUtil2.equalsSafe(item.dataType,"2")) {
            try {
                long curSec = (int) (System.currentTimeMillis() / 1000);
                long startSec = Long.parseLong(item.startTime);
                long endSec = Long.parseLong(item.endTime);
                if (curSec < startSec || curSec >= endSec) {
                    return false;

                }

            } catch (Throwable e) {
                Logger2.logError(e);
                return false;
            }
        }
        return true;
    }

    /**
     * A blank scene or a null item makes the item unusable; beyond that check the scene value is
     * not consulted.
     */
    private static boolean isUsable(String scene, AdStDataItem item) {
        if (StringUtil2.isEmpty(scene) || item == null) {
            return false;
        }
        // placeholder视为有效
        if(isPlaceholder(item)) {
            return true;
        }

        return isInWindow(item);
    }


    /**
     * The check goes by shape alone, so a type-1 item with no entries and a data id also
     * qualifies, because type-1 items always pass the window check.
     */
    public static boolean isPlaceholder(AdStDataItem item) {
        if(item == null)
            return false;
        //占位：
        // 1. items 大小为0
        // 2. dataId不为空
        // 3. 在有效时间范围内
        return (item.items == null || item.items.isEmpty())
                && StringUtil2.isNotEmpty(item.dataId)
                && isInWindow(item);
    }

    /**
     * 过滤所有可用的 AdStDataItem
     */
    public static List<AdStDataItem> filterItems(String scene, List<AdStDataItem> items) {
        // Null or empty input returns null, whereas non-empty input that fails every pass ends as
        // an empty list from the third pass.
        if(items ==null || items.isEmpty())
            return null;

        List<AdStDataItem> usableList;
        sortItems(scene,new ArrayList<>(items));
        if (items.isEmpty()) {
            usableList = null;
        } else {
            usableList  = new ArrayList<>();

            // Each pass sorts a fresh copy, so the caller's list keeps its own order.
            List<AdStDataItem> tmp = new ArrayList<>(items);
            sortItems(scene,tmp);
            //order:
            //1. 可用的ab实验广告(dataType=2)
            //2. 可用的与首项优先级相同的广告(dataType=2)
            //3. 可用的dataType=1广告

            //抽取满足时间段内的 dataType=2 的广告数据
            //第一次筛选，分ab实验和常规广告
            for(AdStDataItem item:tmp) {
                // Only type-2 items carrying both a testId and a testDataId are considered in this
                // pass; every other item, null entries included, is skipped.
                boolean isNormalStrategy = item == null ? true :
                        !StringUtil2.equalsSafe(item.dataType,"2");
                boolean hasTest =item!=null&&
                        (StringUtil2.isNotEmpty(item.testId) &&
                                StringUtil2.isNotEmpty(item.testDataId));
                if(isNormalStrategy || !hasTest) {
                    continue;
                }
                if(isUsable(scene,item)) {
                    usableList.add(item);
                }
            }
        }

        //进行常规广告的处理
        if(usableList ==null || usableList.isEmpty()) {
            if (items.isEmpty()) {
                usableList = null;
            } else {
                usableList  = new ArrayList<>();

                List<AdStDataItem> tmp = new ArrayList<>(items);
                sortItems(scene,tmp);

                // After sorting, index 0 holds a usable type-2 item with the smallest numeric
                // priority if one exists. For example, usable type-2 items with priorities "3" and
                // "1" sort as "1", "3", so only the "1" item is kept. A null first entry makes
                // maxPriority null, and then only items whose priority is also null match.
                String maxPriority = tmp.get(0) == null ? null : tmp.get(0).priority;
                for(AdStDataItem item:tmp) {
                    // Here the flag is true for dataType "2" items. Only those whose priority text
                    // equals that of the first sorted item are kept.
                    boolean isNormalStrategy = item == null ? false :
                            StringUtil2.equalsSafe(item.dataType,"2");
                    boolean isMaxPriority = item != null && TextUtils.equals(maxPriority,item.priority);
                    if(isNormalStrategy && isMaxPriority) {
                        if(isUsable(scene,item)) {
                            usableList.add(item);
                        }
                    }
                }
            }
        }
        //进行常规广告的满足时间段的处理
        if(usableList ==null || usableList.isEmpty()) {
            if (items.isEmpty()) {
                usableList = null;
            } else {
                usableList  = new ArrayList<>();

                List<AdStDataItem> tmp = new ArrayList<>(items);
                sortItems(scene,tmp);

                for(AdStDataItem item:tmp) {
                    // This pass keeps only usable items whose dataType is exactly "1"; null
                    // entries and all other types are skipped.
                    boolean isNormalStrategy = item == null ? true :
                            !StringUtil2.equalsSafe(item.dataType,"1");
                    if(isNormalStrategy) {
                        continue;
                    }
                    if(isUsable(scene,item)) {
                        usableList.add(item);
                    }
                }

        }
        }

        return usableList;
    }

    /**
     * Sorts in place and leaves null or empty lists untouched.
     */
    private static void sortItems(String scene, List<AdStDataItem> items) {
        if(items!=null&&!items.isEmpty()){
            Collections.sort(items,new PriorityComparator(scene));
        }
    }

    /**
     * Orders usable items before unusable ones. Two usable type-2 items go by ascending numeric
     * priority, and a usable type-2 item goes before a usable item of another type.
     */
    private static class PriorityComparator implements Comparator {

        private final String scene;

        PriorityComparator(String scene) {
            this.scene = scene;
        }

        @Override
        public int compare(Object o1, Object o2) {
            AdStDataItem d1 = (AdStDataItem) o1;
            AdStDataItem d2 = (AdStDataItem) o2;
            String scene = this.scene;
            // Usability is evaluated against the current clock on every comparison rather than
            // once per item.
            boolean usable1 = isUsable(scene, d1);
            boolean usable2 = isUsable(scene, d2);
            if (usable1 || usable2) {
                if (usable1) {
                    if (usable2) {
                        boolean hit1 = StringUtil2.equalsSafe(d1.dataType,"2");
                        boolean hit2 = StringUtil2.equalsSafe(d2.dataType,"2");

                        // 都是dataType=2时按priority升序，否则dataType=2的优先
                        if (hit1 && hit2) {
                            try {

                                // Example: priorities "1" and "3" give 1 - 3 = -2, so d1 sorts
                                // first; if either priority fails to parse, the pair compares
                                // equal.
                                return Integer.parseInt(d1.priority)- Integer.parseInt(d2.priority);
                            } catch (Throwable e) {
                                return 0;
                            }
                        } else if(hit1) {
                            return -1;
                        } else {
                            // Reached when d1 is not type 2, whatever type d2 has, so d2 is placed
                            // first.
                            return 1;
                        }
                    }
                    // 可用的优先
                    return -1;
                }

                // Only d2 is usable here, so d2 goes first.
                return 1;
            }
            // 都不可用时视为相等
            return 0;
        }


    }

    /** Same as {@link #isExpired}: the cache drops expired items on load. */
    public static boolean shouldDiscard(AdStDataItem item) {
        return isExpired(item);
    }

    /** Same as {@link #filterItems}. */
    public static List<AdStDataItem> filterValidItems(String scene, List<AdStDataItem> items) {
        return filterItems(scene, items);
    }

    /** An empty bucket is a placeholder item: no business items, a data id, inside its window. */
    public static boolean isEmptyBucket(AdStDataItem item) {
        return isPlaceholder(item);
    }
}
