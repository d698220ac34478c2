package app.toolbar.lottie;

/**
 * Per-item toolbar settings; items start visible, while every other flag starts false.
 */
public class ToolbarItemConfig {
    public String iconUrl;
    public String title;
    public String lottieUrl;
    public String darkLottieUrl;
    public int showTimes;
    public boolean fromLocal;
    public String extra;
    /** The toolbar item (by type: "ai", "clouddrive", "menu", "novel") the Lottie plays on. */
    public String location;
    public String version;
    public int order;
    public boolean autoPlay;
    public boolean enabled;
    public boolean clickable;
    public boolean visible = true;
}
