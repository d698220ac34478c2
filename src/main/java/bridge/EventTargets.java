package bridge;

import app.bridge4.Target;

/**
 * Named targets of a chat window's event bus. Components that send window events without naming a
 * receiver send them to the default target.
 */
public final class EventTargets {
    private static final Target DEFAULT = new Target("default");

    private EventTargets() {
    }

    public static Target defaultTarget() {
        return DEFAULT;
    }
}
