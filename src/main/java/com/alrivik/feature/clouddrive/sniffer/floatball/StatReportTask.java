/*
 * Runnable that packs the sniffer item's title, page URL, name and URL, plus the SNIFF type and
 * SNIFF_FLOAT_BALL code, into a pooled MessageData and dispatches it as a SNIFF_ITEM_ACTION
 * message.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;

import util.pool2.MessageData;

import btype.BType2;
import btype.BTypeCode;

import message.EventDispatcher;
import message.MessageIds;

public final class StatReportTask implements Runnable {
    public final SnifferItem item;

    public StatReportTask(SnifferItem snifferItem) {
        this.item = snifferItem;
    }

    @Override
    public final void run() {
        // The item's fields are read when run executes, not when the task is built.
        MessageData data = MessageData.obtain();
        data.put(19, this.item.title);
        data.put(20, this.item.pageUrl);
        data.put(120, this.item.name);
        data.put(18, this.item.url);
        data.put(97, BType2.SNIFF);
        data.put(98, BTypeCode.SNIFF_FLOAT_BALL);
        EventDispatcher.getInstance().sendMessage(MessageIds.SNIFF_ITEM_ACTION, 100012, 0, data);
    }
}
