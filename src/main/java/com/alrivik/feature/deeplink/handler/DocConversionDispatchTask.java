/*
 * A Runnable that sends the stored conversion parameters with the OPEN_DOC_CONVERSION toolbar
 * message each time it runs.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.selsara.docconversion.ConvertParams;

import message.EventDispatcher;
import account.ids.ToolbarItemIds;

public final class DocConversionDispatchTask implements Runnable {
    public final ConvertParams converter;
    public DocConversionDispatchTask(ConvertParams convertParams) {
        this.converter = convertParams;
    }

    @Override
    public final void run() {
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.OPEN_DOC_CONVERSION, 0, 0, this.converter);
    }
}
