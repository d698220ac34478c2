/*
 * Declares a final class that has no members.
 */
package app.share5;

public final class ShareConstants {
}
