/*
 * Keeps per-day counters as a JSON-serializable list of Item records, one per calendar day.
 * triggerCount finds or creates today's Item through getTargetItem and adds to its count, pruning
 * old days on the way. getTotalCount sums the counts still inside the seven-day window. itemList
 * must be non-null before getTargetItem runs, which triggerCount ensures.
 */
package com.alrivik.feature.webwindow.smartprotect;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import datetime.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Keep
public class BlockInfo {
    /**
     * Days of history kept: entries whose day interval from now exceeds this are dropped when
     * pruning and ignored when totalling.
     */
    private static final int MAX_SAVE_DAY = 7;

    @JSONField(name = "itemList")
    private List<Item> itemList;

    /**
     * Does nothing while itemList is null, so callers must create the list first.
     */
    private void addItem(Item item) {
        if (this.itemList != null) {
            this.itemList.add(item);
        }
    }

    /**
     * Returns today's Item, creating it when absent. Pruning runs only when the list holds more
     * than seven entries: with eight entries and one recorded ten days ago, that entry is removed;
     * with seven entries nothing is removed, however old.
     */
    private Item getTargetItem() {
        long time = System.currentTimeMillis();

        if (itemList.isEmpty()) {
            Item item = new Item();
            item.setRecordTime(time);
            itemList.add(item);
            return item;
        }

        List<Item> toDeleteItemList = new ArrayList<>();
        Item todayItem = null;
        for (Item item : itemList) {
            boolean validData = true;
            if (itemList.size() > MAX_SAVE_DAY) {
                long dateInterval = DateUtils.getDayInterval(new Date(item.getRecordTime()), new Date(time));
                if (dateInterval > MAX_SAVE_DAY) {
                    toDeleteItemList.add(item);
                    validData = false;
                }
            }

            if (validData && DateUtils.isSameDay(time, item.getRecordTime())) {
                todayItem = item;
            }
        }
        if (!toDeleteItemList.isEmpty()) {
            // Deletion waits until after the loop so the list is not modified while it is being
            // iterated.
            itemList.removeAll(toDeleteItemList);
        }
        if (todayItem == null) {
            todayItem = new Item();
            todayItem.setRecordTime(time);
            addItem(todayItem);
        }
        return todayItem;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    /**
     * Sums the counts of non-null items inside the seven-day window whatever the list size; a null
     * list gives zero.
     */
    public int getTotalCount() {
        int count = 0;
        if (itemList == null) {
            return count;
        }

        long time = System.currentTimeMillis();
        for (Item item : itemList) {
            if (item == null) {
                continue;
            }
            long dateInterval = DateUtils.getDayInterval(new Date(item.getRecordTime()), new Date(time));
            if (dateInterval > MAX_SAVE_DAY) {
                continue;
            }
            count += item.getCount();
        }
        return count;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    /**
     * Adds triggerCount to today's Item, creating the list if needed; for example, today's count 3
     * plus 2 becomes 5.
     */
    public void triggerCount(int triggerCount) {
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        Item targetItem = getTargetItem();
        int count = Item.readCount(targetItem);
        count += triggerCount;
        Item.writeCount(targetItem, count);
    }

    @Keep
    public static class Item {

        @JSONField(name = "count")
        private int count;

        //记录日期
        @JSONField(name = "recordTime")
        private long recordTime;

        @JSONField(name = "type")
        private String type;

        static int readCount(Item item) {
            return item.count;
        }

        static void writeCount(Item item, int count) {
            item.count = count;
        }

        public int getCount() {
            return count;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public String getType() {
            return type;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setRecordTime(long recordTime) {
            this.recordTime = recordTime;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
