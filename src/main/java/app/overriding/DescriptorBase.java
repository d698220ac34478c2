package app.overriding;

/**
 * Declares no members; subclasses supply all state and behavior.
 */
public abstract class DescriptorBase {
}
