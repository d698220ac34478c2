/*
 * Runnable that hands its stored extras map to a new CaptureStatReportTask run through
 * ThreadManager.execute.
 */
package app.trace3;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

/**
 * 转交线程执行拍照性能上报
 */
public final class CaptureStatDispatchTask implements Runnable {

    public final Map params;

    public CaptureStatDispatchTask(Map extras) {
        params = extras;
    }

    @Override
    public final void run() {
        ThreadManager.execute(new CaptureStatReportTask(params));
    }
}
