/*
 * Runnable that starts a member query with a timeout argument of 3000, tags it with the handler's
 * business name plus "_export", and wraps the listener's stored runnable in a
 * RunnableResultCallback.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.main.member.CameraMemberHelper;

class BaseExportHandler$3$1 implements Runnable {
    final BaseExportHandler$3 parent;

    BaseExportHandler$3$1(BaseExportHandler$3 this$1) {
        this.parent = this$1;
    }

    @Override
    public void run() {
        Runnable runnable = parent.runnable;
        CameraMemberHelper.queryMemberWithTimeout(new RunnableResultCallback(runnable), 3000L, parent.exportHandler.mBizName + "_export");
    }
}
