package appbase;

/**
 * Argument checks: a required name or key must not be empty.
 */
public final class ArgChecker {

    private ArgChecker() {
    }

    public static void check(String arg) {
        if (arg == null || arg.isEmpty()) {
            throw new IllegalArgumentException("argument must not be empty");
        }
    }
}
