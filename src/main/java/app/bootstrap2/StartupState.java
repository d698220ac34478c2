package app.bootstrap2;

public class StartupState {
    /**
     * Set at the end of startup work. It is volatile so readers on other threads see the write.
     */
    public static volatile boolean started;

    /** Set when start-up finishing waits for the main controller's start-up task, which clears it. */
    public static volatile boolean sPendingStartupFinish;
}
