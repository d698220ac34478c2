/*
 * Bridges a process listener to a future: the completer is completed with the node's boolean
 * result, or with false on finish, and all other events are ignored.
 */
package app.walle;

import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

class CompleterResultListener implements ProcessListener {
    final CallbackToFutureAdapter.Completer completer;

    CompleterResultListener(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public void onNodeResult(boolean result, @Nullable IProcessNode<?, ?, ?> finalNode) {
        this.completer.set(result);
    }

    @Override
    public void onNodeMessage(int spendTime, IProcessNode tmpNode, Object tmpValue) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeCancel(IProcessNode tmpNode) {
    }

    @Override
    public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> finalNode) {
        // A finish without a result resolves the future to false; if a result was already set, the
        // completer keeps that first value.
        this.completer.set(Boolean.FALSE);
    }
}
