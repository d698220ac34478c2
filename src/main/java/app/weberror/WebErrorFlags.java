/*
 * Declares a final class with no fields, methods or constructors.
 */
package app.weberror;

public final class WebErrorFlags {
}
