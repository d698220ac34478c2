/*
 * Empty final class whose type is taken by the JsDispatcherHub constructor.
 */
package app.obdalin;

public final class JsConstants {
}
