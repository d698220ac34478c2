package callback;

/**
 * The one-argument callback typed by its argument only; what it returns (a flag, Unit ...) is left open.
 * Kotlin code that names the callback with a single type argument imports it under the name BooleanCallback.
 */
public interface ArgCallback<P1> extends app.functions.BooleanCallback<P1, Object> {
}
