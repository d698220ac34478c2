/*
 * Runnable that pairs a dispatcher with an upload task, both fixed at construction; run hands them
 * to BaseTaskDispatcher.Companion.enqueue.
 */
package app.task4;

public final class BoundRunnable
  implements Runnable
{
  public final BaseTaskDispatcher owner;
  public final UploadTask2 item;

  public BoundRunnable(BaseTaskDispatcher owner, UploadTask2 item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void run() {
    BaseTaskDispatcher.Companion.enqueue(this.owner, this.item);
  }
}
