package assertion;

/**
 * Told about a failed assertion, with its message.
 */
public interface AssertFailListener {
    void onAssertFail(String message);
}
