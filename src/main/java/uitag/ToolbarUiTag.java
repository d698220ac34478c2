package uitag;

/** Tags set on toolbar and dialog views (under a tag key) so UI automation can find them. */
public final class ToolbarUiTag {
    public static final String HOME_TOOLBAR_MENU = UiAutoTags.MENU;
    public static final String YES_BUTTON = "yes_button";
    public static final String NO_BUTTON = "no_button";

    private ToolbarUiTag() {
    }
}
