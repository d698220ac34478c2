/*
 * Single-method callback that receives the saved snapshot path; CompleteNotifyTask invokes it.
 */
package share.snapshot;

public interface SnapshotCallback {
    void onComplete(String path);
}
