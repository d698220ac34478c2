/*
 * Final class with no members, so it holds no state and has no behavior.
 */
package webcallback2;

public final class WebCallbackHelper {
}
