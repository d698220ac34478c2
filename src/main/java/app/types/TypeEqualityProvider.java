/*
 * Single-method interface comparing two simple types; TypeSystemContext inherits equalTypes from
 * it.
 */
package app.types;

import org.jetbrains.annotations.NotNull;

public interface TypeEqualityProvider {
    boolean equalTypes(@NotNull SimpleTypeMarker simpleTypeMarker, @NotNull SimpleTypeMarker simpleTypeMarker2);
}
