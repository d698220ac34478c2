/*
 * Calls uploadPendingIcons; uploadLocalNavi posts it after a three-second delay.
 */
package app.navigation.sync;

public final class NaviRefreshTask implements Runnable {
    @Override
    public final void run() {
        NavigationIconSync.getInstance().uploadPendingIcons();
    }
}
