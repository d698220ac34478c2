package app.hostapi;

/** Network-side set-up the host does for the AI-studio canvas: its CMS config, resource download and native library. */
public interface NetworkApi {
    void initCms();

    void initDownloadTask(boolean isWaitPriorityFile);

    void loadLibIfNeeded();

    /** Whether networking is switched on for the host (InitAiStudioTask sets it at idle time). */
    boolean isEnabled();

    void setEnabled(boolean enabled);
}
