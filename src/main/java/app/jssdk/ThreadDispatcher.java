package app.jssdk;

/**
 * 线程调度抽象接口
 */
public interface ThreadDispatcher {

    /** 调度到主线程执行 */
    void postToMain(Runnable task);

    /** 调度到Worker线程执行 */
    void postToWorker(Runnable task);
}
