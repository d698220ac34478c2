package app.hostapi;

/** Host services the module's pages use: the AI search panel and file downloads. */
public interface EnvironmentApi {
    void openMellaZoPanel(Object data, String entry);

    void download(String url, boolean showToast);

    /** Opens the generate panel of the given type ("txt_to_image", "txt_image_to_video") with its parameters. */
    default void openPanel(String type, java.util.Map<String, Object> params, String from) {
        java.util.Map<String, Object> data = new java.util.HashMap<>(params);
        data.put("type", type);
        openMellaZoPanel(data, from);
    }
}
