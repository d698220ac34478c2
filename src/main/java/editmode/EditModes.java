package editmode;

/**
 * Edit modes of the paper edit window; a session opens in the plain image mode (0) unless its
 * context asks for another one.
 */
public final class EditModes {

    private EditModes() {
    }

    public static final int defaultMode = 0;
}
