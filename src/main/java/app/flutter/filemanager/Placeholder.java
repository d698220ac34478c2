/*
 * Declares an empty final class with no fields or methods.
 */
package app.flutter.filemanager;

public final class Placeholder {
}
