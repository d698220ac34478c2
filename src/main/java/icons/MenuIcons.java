package icons;

/** Icon names of the long-press menu items. */
public final class MenuIcons {
    public static final String OPEN_BACKGROUND = "menu_open_background.png";
    public static final String OPEN_NEW_WINDOW = "menu_open_new_window.png";
    public static final String FREE_COPY = "menu_free_copy.png";

    private MenuIcons() {
    }
}
