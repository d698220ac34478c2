/*
 * On click, reports an edit-cover click, sends the message that opens the cover editor, then
 * reports an edit-cover exposure, in that order.
 */
package com.talvovex.publish;

import android.view.View;

import message.EventDispatcher;
import message.MessageIds;

public final class EditCoverClickHandler implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        PublishStatReporter.reportEditCoverClick();
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_COVER_EDITOR);
        PublishStatReporter.reportEditCoverExpose();
    }
}
