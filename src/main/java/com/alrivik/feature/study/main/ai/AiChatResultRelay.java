/*
 * AiTaskCallback that turns the end of a session into a result code on the TakePicRequest
 * callback: reset gives 1 with null, cancel gives 2 with null, and results give 0 with a list of
 * PayloadHolder. List updates, selections and item changes are ignored.
 */
package com.alrivik.feature.study.main.ai;

import app.capture.CaptureItem;
import app.stat.model.PayloadHolder;
import com.alrivik.feature.study.main.standard.ImageItem2;

import java.util.ArrayList;
import java.util.List;

class AiChatResultRelay implements AiNorsaNix.AiTaskCallback {

    final TakePicRequest host;

    AiChatResultRelay(AiChatStarter entry, TakePicRequest host) {
        this.host = host;
    }

    @Override
    public void onListUpdate(List<CaptureItem> bitmapList, String tag) {

    }

    @Override
    public void onItemSelected(CaptureItem bitmap) {

    }

    @Override
    public void onItemsChanged(List<CaptureItem> bitmapList) {

    }

    @Override
    public void onReset() {
        host.getCallback().onResult(1, null);
    }

    @Override
    public void onCancel() {
        host.getCallback().onResult(2, null);
    }

    @Override
    public void onResult(List<ImageItem2> items, String from) {
        // A null items list still reports code 0, with an empty list. Null entries are skipped, so
        // [a, null, b] gives two holders.
        List<PayloadHolder> result = new ArrayList<>();
        if (items != null) {
            for (ImageItem2 item : items) {
                if (item == null) {
                    continue;
                }
                PayloadHolder info = new PayloadHolder();
                info.tag = String.valueOf(item.tag);
                // params is assigned by reference from the item.
                info.params = item.params;
                result.add(info);
            }
        }
        host.getCallback().onResult(0, result);
    }
}
