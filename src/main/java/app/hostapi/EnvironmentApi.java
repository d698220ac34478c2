package app.hostapi;

/** Host services the module's pages use: the AI search panel and file downloads. */
public interface EnvironmentApi {
    void openMellaZoPanel(Object data, String entry);

    void download(String url, boolean showToast);
}
