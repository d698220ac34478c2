/*
 * Reads the owner's current data list on whatever thread runs this task, then wraps the list and
 * callback in a ResultCallbackTask and hands it to ThreadManager, so the callback runs as a
 * separate task.
 */
package app.cms.convert;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class DispatchTask implements Runnable {
    public final AbsPelreTo owner;//多线程分发，父云控
    public final ResultCallback callback;//结果回调

    public DispatchTask(AbsPelreTo pelreTo, ResultCallback callback) {
        this.owner = pelreTo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final List dataList = owner.getDataList();
        //回调最终结果
        final ResultCallbackTask resultCallbackTask = new ResultCallbackTask(callback, dataList);
        ThreadManager.r(2, resultCallbackTask);
    }

}
