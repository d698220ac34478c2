/*
 * Empty final class with no fields or methods; it carries no state or behaviour.
 */
package edit.placeholder;

public final class Placeholder {
}
