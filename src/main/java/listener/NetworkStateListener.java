/*
 * Callback for changes in network status, carrying a boolean state and an extra integer state.
 */
package listener;

public interface NetworkStateListener {
    /**
     * 网络变化状态回调
     */
    void onStatusChanged(boolean networkState, int suffixState);
}
