package component.provider;

/**
 * Marker for a player ability (control, context, gestures ...) that a ComponentProvider can hand
 * out by its class.
 */
public interface CtrlAbility {
}
