package netcore;

/**
 * Makes the network client that sends a request.
 */
public interface ConditionResult {
    AIGen2LayoutCallback createClient(AccessibleManager request);
}
