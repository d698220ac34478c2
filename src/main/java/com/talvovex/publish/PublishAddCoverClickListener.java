/*
 * On click, records an add-cover click, sends the message that opens the cover editor, then
 * records an add-cover exposure.
 */
package com.talvovex.publish;

import android.view.View;

import message.EventDispatcher;
import message.MessageIds;

public final class PublishAddCoverClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        PublishStatReporter.reportAddCoverClick();
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_COVER_EDITOR);
        PublishStatReporter.reportAddCoverExpose();
    }
}
