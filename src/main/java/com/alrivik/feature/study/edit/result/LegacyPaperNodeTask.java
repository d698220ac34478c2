/*
 * Deprecated PaperNodeTask subclass. initContext only delegates to the parent but runs under the
 * instance lock, and onStarted is replaced by an empty body that does not call the parent.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;

import app.walle.IndexedParamHolder;

@Deprecated
public class LegacyPaperNodeTask extends PaperNodeTask {

    public LegacyPaperNodeTask(@NonNull ProcessChainBuilder<?, ?, ?> builder) {
        super(builder);
    }

    @Override
    protected synchronized <T extends IndexedParamHolder> void initContext(T param, IProcessNode.NodeContext<T> context) {
        super.initContext(param, context);
    }

    @Override
    protected synchronized void onStarted() {

    }
}
