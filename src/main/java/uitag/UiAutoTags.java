package uitag;

/** Tags set on views (under R.id.ui_auto) so UI automation can find them. */
public final class UiAutoTags {
    public static final String MENU = "menu";
    public static final String CHOICE = "choice";
    public static final String CLOUD_DRIVE = "cloud_drive";
    public static final String MULTI_WINDOW = "multi_window";
    public static final String AI = "ai";
    public static final String BUTTON_TEXT = "button_text";
    public static final String LINK_TEXT = "link_text";

    private UiAutoTags() {
    }
}
