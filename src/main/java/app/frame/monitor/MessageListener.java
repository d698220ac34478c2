package app.frame.monitor;

/**
 * listener interface for receiving notifications of data gathered by the LooperPrinter when
 * Looper logging is enabled
 *
 */
interface MessageListener {

    /**
     * the message with the given content is now being processed by the message loop
     * @param content the content of the Message
     * @param startWallMillis wall clock time at launch of the message, in milliseconds
     * @param startCpuMillis same as the wall clock time, except measured as the elapsed CPU time
     *                       used by the running thread
     */
    public void onMessageStart(String content, long startWallMillis, long startCpuMillis);

    /**
     * execution of the current message has completed with the given content
     * @param content the content of the Message
     * @param startWallMillis wall clock time at launch of the message, in milliseconds
     * @param startCpuMillis thread CPU time at launch of the message, in milliseconds
     * @param dispatchWallMillis wall clock time spent dispatching the message, in milliseconds
     * @param dispatchCpuMillis thread CPU time spent dispatching the message, in milliseconds
     */
    public void onMessageEnd(String content, long startWallMillis, long startCpuMillis,
                             long dispatchWallMillis, long dispatchCpuMillis);
}
