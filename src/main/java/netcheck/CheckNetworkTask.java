/*
 * Network check task that reports whether any network connection exists.
 */
package netcheck;

import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.webwindow.netcheck.NetCheckResult;
import com.alrivik.feature.webwindow.netcheck.task.netcheck.BaseNetCheckTask;

public class CheckNetworkTask extends BaseNetCheckTask {
    public CheckNetworkTask(String name, String translate) {
        super(name, translate);
    }

    @Override
    protected void runTask() {
        try {
            // With no connection, a result with id -2 is stored and listeners are then told the
            // task finished with 3. A connected device completes with no result.
            if (!NetworkUtil.isNetworkConnected()) {
                NetCheckResult result = new NetCheckResult(-2, "没有开启网络", "检测到你的网络未成功连接");
                result.resultId = -2;
                setResult(result);
                notifyListenersFinished(3);
            } else {
                notifyListenersCompleted();
            }
        } catch (Throwable e) {
            // Any throwable goes to the fatal exception handler, and on that path no listener is
            // notified.
            ExceptionHandler.processFatalException(e);
        }
    }
}
