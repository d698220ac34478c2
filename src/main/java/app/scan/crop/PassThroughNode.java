/*
 * Forwards its input unchanged as a successful result. UserClipNodeFactory uses it when no user
 * clip step is wanted.
 */
package app.scan.crop;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

class PassThroughNode extends IProcessNode {
    PassThroughNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object object, @NonNull ResultCallback resultCallback) {
        // Input that is not a Pair throws ClassCastException here, while null passes through
        // unchanged.
        resultCallback.onResult(true, nodeContext, (Pair) object);
    }
}
