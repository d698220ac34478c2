package app.report;

/**
 * State of the report channel, read when the uploader is set up. 0 until anything sets it.
 */
public class ReportStatus {
    public static int status = 0;
}
