/*
 * Declares an empty final class with no members or behavior.
 */
package app.clouddrive.bridge;

public final class Placeholder {
}
