/*
 * Value callback for a plugin result: only a non-null SnifferPluginItem reporting success passes
 * the stored item and URL to SnifferSaveHelper.sniffAndSave, with false as its third argument.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferSaveHelper;
import com.alrivik.feature.clouddrive.sniffer.bean.SnifferPluginItem;

public final class SnifferPluginCallback implements ValueCallback {
    public final SnifferItem item;
    public final String url;

    public SnifferPluginCallback(SnifferItem snifferItem, String url) {
        this.item = snifferItem;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        SnifferPluginItem snifferPluginItem = (SnifferPluginItem) obj;
        // Null or unsuccessful results end here and nothing is saved.
        if (snifferPluginItem == null || !snifferPluginItem.success) {
            return;
        }
        SnifferSaveHelper.sniffAndSave(this.item, this.url, false);
    }
}
