/*
 * Behaves exactly like EditCoverClickHandler: it records an edit-cover click, sends the
 * open-cover-editor message, then records the edit-cover exposure.
 */
package com.talvovex.publish;

import android.view.View;

import message.EventDispatcher;
import message.MessageIds;

public final class EditCoverClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        PublishStatReporter.reportEditCoverClick();
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_COVER_EDITOR);
        PublishStatReporter.reportEditCoverExpose();
    }
}
