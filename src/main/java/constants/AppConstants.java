package constants;

/**
 * Names shared by the app's entry points.
 */
public class AppConstants {

    /**
     * The settings page as the user center names it ("setting"); used as the marker key recorded
     * when the user center opens the settings page. GUESS: no other value is shown in the tree.
     */
    public static final String SETTINGS_PAGE = "setting";
}
