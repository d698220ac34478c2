/*
 * Declares an empty final class with no members in this package.
 */
package com.bririlin.qieditorui.graffiti;

public final class GraffitiConstants {
}
