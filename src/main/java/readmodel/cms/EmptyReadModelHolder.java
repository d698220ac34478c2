/*
 * Declares a stateless final class with only a public no-argument constructor.
 */
package readmodel.cms;

public final class EmptyReadModelHolder {
    public EmptyReadModelHolder() {
    }
}
