package savestats;

/**
 * Stat values of one web long-picture save: whether capture was enabled for it, when the page
 * snapshot started (ms), the page, the error of a failed save and the saved file.
 */
public class SaveStats {

    public boolean captureEnabled;

    public long startTime;

    /** The saved page's url and title. */
    public String url;

    public String title;

    /** "0:" plus the error of a failed save. */
    public String errorMessage;

    /** When the picture was written, and when the saved file was found (ms). */
    public long saveTime;

    public long finishTime;

    /** Size of the saved file in bytes. */
    public long size;

    public boolean saved;
}
