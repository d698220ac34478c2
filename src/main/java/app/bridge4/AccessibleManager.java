package app.bridge4;

/**
 * The answer a target's handler gives to an event routed to it (no caller reads members of it).
 */
public interface AccessibleManager {
}
