/*
 * Wraps a task for a RunnableQueue. After the task runs, it marks the queue as not busy and pumps
 * it so that the next queued task can start.
 */
package com.bririlin.publish.business.base.thumbnail;

class QueueHandler$1 implements Runnable {

    final /* synthetic */ RunnableQueue this$0;
    final /* synthetic */ Runnable runnable;

    QueueHandler$1(RunnableQueue runnableQueue, Runnable runnable) {
        this.this$0 = runnableQueue;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // If the task throws, the busy flag is not cleared and the queue is not pumped.
        this.runnable.run();
        RunnableQueue.setBusy(this.this$0, false);
        RunnableQueue.pump(this.this$0);
    }
}
