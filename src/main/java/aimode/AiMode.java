package aimode;

/**
 * Kinds of AI mode switch told to an {@link AiModeSwitchListener}.
 */
public final class AiMode {
    /** A model of the multi-mode bar was picked or unpicked. */
    public static final int MULTI_MODE_SELECT = 1;

    private AiMode() {
    }
}
