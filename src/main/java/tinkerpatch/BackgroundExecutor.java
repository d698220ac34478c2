package tinkerpatch;

/**
 * Holds whether a Tinker upgrade waits to be applied once the app is idle (InitTinkerUpgraderTask
 * applies it and clears the flag). Nothing in the tree sets it yet.
 */
public final class BackgroundExecutor {

    public static volatile boolean upgradePending = false;

    private BackgroundExecutor() {
    }
}
