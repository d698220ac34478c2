package callback;

/**
 * The one-argument callback in its untyped form: takes any value and returns any value. Kotlin code
 * names it without type arguments; it is an {@link app.functions.BooleanCallback} of Object to Object,
 * so it goes wherever the typed form is expected.
 */
public interface BooleanCallback extends app.functions.BooleanCallback<Object, Object> {
}
