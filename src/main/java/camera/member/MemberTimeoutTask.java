/*
 * Acts as a one-shot guard. run reports false only if slot 0 of the shared array is still unset,
 * and it marks that slot before calling back.
 */
package camera.member;

public final class MemberTimeoutTask implements Runnable {
    public final boolean[] called;
    public final BoolCallback callback;

    public MemberTimeoutTask(boolean[] called, BoolCallback callback) {
        this.called = called;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean[] block = this.called;
        if (!block[0]) {
            block[0] = true;
            this.callback.onResult(false);
        }
    }
}
