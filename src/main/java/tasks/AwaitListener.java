package tasks;

import java.util.concurrent.CountDownLatch;

/**
 * Opens its latch on the first success or failure of the task it listens to.
 */
class AwaitListener<TResult> implements OnSuccessListener<TResult>, OnFailureListener {
    final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public void onSuccess(TResult result) {
        latch.countDown();
    }

    @Override
    public void onFailure(Exception e) {
        latch.countDown();
    }
}
