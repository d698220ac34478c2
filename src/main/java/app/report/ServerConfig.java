package app.report;

/**
 * The appId and base URL used in every signed upload URL.
 */
public class ServerConfig {
    static int appId = 1;
    public static String serverUrl = "https://report-channel.example";
}
