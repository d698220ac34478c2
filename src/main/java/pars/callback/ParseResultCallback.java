/*
 * Receives the parser's result for one task. A ParseResult with code zero counts as success, and
 * anything else, including null, counts as failure. Either outcome is passed to the item's
 * callback if one is set. On success the local resource file is deleted on a background thread.
 * The task's item is then dropped, the task is marked ready and its next task is started.
 */
package pars.callback;

import android.webkit.ValueCallback;

import com.uc.pars.ParsImpl;
import com.uc.pars.parser.ParserTaskImpl;
import com.uc.util.base.thread.ThreadManager;

/**
 * 解析结果回调
 */
public final class ParseResultCallback implements ValueCallback<Object> {
    public final ParserTaskImpl task;

    public ParseResultCallback(ParserTaskImpl task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(Object result) {
        ParserTaskImpl task = this.task;
        // The path is captured before the item is cleared, because the deletion runs later on
        // another thread.
        String localPath = task.item.getResourcePath();
        if (result instanceof ParsImpl.ParseResult && ((ParsImpl.ParseResult) result).getResultCode() == 0) {
            if (task.item.getParserCallback() != null) {
                task.item.getParserCallback().onReceiveValue(true);
            }
            ThreadManager.execute(() -> ParserTaskImpl.deleteLocalFile(localPath));
        } else {
            if (task.item.getParserCallback() != null) {
                task.item.getParserCallback().onReceiveValue(false);
            }
        }
        task.item = null;
        task.ready = true;
        // 启动后续任务
        if ((task.nextTask != null) && !task.dependencyStarted.getAndSet(true)) {
            task.nextTask.run();
        }
    }
}
