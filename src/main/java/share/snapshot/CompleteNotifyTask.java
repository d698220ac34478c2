/*
 * Runnable that delivers a saved snapshot path to a SnapshotCallback when run. A null callback
 * makes it a no-op, and the path is passed unchanged, even if null.
 */
package share.snapshot;

public final class CompleteNotifyTask implements Runnable {
    public final SnapshotCallback callback;
    public final String resultPath;

    public CompleteNotifyTask(SnapshotCallback snapshotCallback, String str) {
        this.callback = snapshotCallback;
        this.resultPath = str;
    }

    @Override
    public final void run() {
        SnapshotCallback snapshotCallback = this.callback;
        if (snapshotCallback != null) {
            snapshotCallback.onComplete(this.resultPath);
        }
    }
}
