// Stand-in for the Flutter page-container library's debug switch (not served by any registry): whether container
// lifecycle logging is on.
package boost;

public final class CommentObserver {
    private static volatile boolean logEnabled;

    private CommentObserver() {
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
