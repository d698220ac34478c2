package jsapi.thread;

/**
 * Empty type used only as a constructor parameter marker.
 */
public final class UtilityStub {
}
