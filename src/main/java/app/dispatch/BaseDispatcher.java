/*
 * Empty abstract base class with no members; UnconfinedDispatcher extends it.
 */
package app.dispatch;

public abstract class BaseDispatcher {
}
