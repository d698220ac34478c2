package callback5;

/**
 * The "not allowed" branch of the document-conversion deep links: DocConversionDeepHandler runs it
 * when login is cancelled (requireLogin) or the membership panel is dismissed without membership
 * (runWithMembership). A deep link has no page or JS callback waiting for an answer, so the
 * conversion simply does not start.
 */
public class TaskCallback implements Runnable {

    @Override
    public void run() {
        // Nothing to report back to: the user left the login or purchase flow themselves.
    }
}
