package quaroza.dialog;

/**
 * Hands out consecutive int ids, starting at 1, from one static counter shared by all callers.
 */
public final class IdGenerator {
    private static int counter = 1;

    public static final int nextId() {
        return counter++;
    }
}
