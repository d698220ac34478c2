package netcore;

/**
 * A network client made for one request by a {@link ConditionResult} factory.
 */
public interface AIGen2LayoutCallback {
}
