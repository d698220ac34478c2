/*
 * Reports false at most once per shared flag array. The first run that finds slot 0 unset sets it
 * and then calls back; later runs do nothing.
 */
package camera.member;

public final class MemberResultTask implements Runnable {
    public final boolean[] called;
    public final BoolCallback callback;

    public MemberResultTask(boolean[] called, BoolCallback callback) {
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
