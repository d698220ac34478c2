/*
 * Declares an empty final class that has no members.
 */
package webmenu;

public final class WebMenuUtils {
}
