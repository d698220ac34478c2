/*
 * On every change, broadcasts the handler's view model through the event dispatcher under
 * MSG_SHARE_EXPORT_VIEW_MODEL; the changed value itself is ignored.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import message.EventDispatcher;
import message.MessageIds;

public final class ShareExportViewObserver implements Observer {
    public final AbsShareExportHandler handler;

    public ShareExportViewObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler absShareExportHandler = this.handler;
        // The getClass() call acts only as a null check on the handler.
        absShareExportHandler.getClass();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHARE_EXPORT_VIEW_MODEL, 0, 0, new Object[]{absShareExportHandler.mViewModel});
    }
}
