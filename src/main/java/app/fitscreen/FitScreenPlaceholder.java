/*
 * Empty class typing FitScreenToast's constructor parameter; the holder passes null.
 */
package app.fitscreen;

final class FitScreenPlaceholder {}
