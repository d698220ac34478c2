/*
 * Declares an empty final class with no fields or methods.
 */
package app.study.export;

public final class ExportUtils {
}
