package screenshot;

/** What OPEN_SCREEN_SHOT opens the screenshot with: where it was started from. */
public class ScreenShotParams {
    public final String entry;

    public ScreenShotParams(String entry) {
        this.entry = entry;
    }
}
