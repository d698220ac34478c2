/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package com.alrivik.util.system.shortcut;

public final class ShortcutUtil {
}
