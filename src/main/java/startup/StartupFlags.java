package startup;

/**
 * Process-wide startup flags. pending stays true until the first home window refresh has told
 * StartupCallback that startup finished and the first frame was drawn (SKHomeWindowPresenter clears
 * it there, so later refreshes do not repeat those callbacks).
 */
public final class StartupFlags {

    public static boolean pending = true;

    private StartupFlags() {
    }
}
