/*
 * Node that loads the page's node task before later steps run. Any exception from that load
 * becomes a failed result instead of propagating.
 */
package com.alrivik.feature.study.edit.result;

import android.util.Log;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;

import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.Locale;

class MainProcessCreateNode extends IProcessNode {

    MainProcessCreateNode(String logLabel) {
        super(logLabel);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object preValue, @NonNull ResultCallback callback) {
        PaperPageDetail task = (PaperPageDetail) nodeContext.global;
        try {
            task.loadNodeTask();
            // Success is reported only after loadNodeTask returns, and no value is passed on.
            callback.onResult(true, nodeContext, null);
        } catch (Exception e) {
            // A failure is logged twice: to CyleRioLog with the page id and full stack trace, and
            // to Logger2. It is then reported as false with a null value.
            CyleRioLog.logError("MainProcess", String.format(Locale.CHINA, "[%s] create main process error : %s ", ((PaperPageDetail) nodeContext.global).getId(), Log.getStackTraceString(e)));
            Logger2.error("create main request error", e);
            callback.onResult(false, nodeContext, null);
        }

    }
}
