/*
 * Listener pair for a fetch that succeeds or fails; neither method carries data.
 */
package clouddrive.identity;

public interface FetchCallback {
    void onFail();
    void onSuccess();
}
