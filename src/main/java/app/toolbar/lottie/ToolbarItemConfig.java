package app.toolbar.lottie;

/**
 * Per-item toolbar settings; items start visible, while every other flag starts false.
 */
public class ToolbarItemConfig {
    public String iconUrl;
    public String title;
    public String lottieUrl;
    public String version;
    public int order;
    public boolean autoPlay;
    public boolean enabled;
    public boolean clickable;
    public boolean visible = true;
}
