/*
 * Declares an empty final class with no fields or methods.
 */
package web.inject;

public final class FentaDorJsConstants {
}
