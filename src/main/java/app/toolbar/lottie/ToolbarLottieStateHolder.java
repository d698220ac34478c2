/*
 * Declares an empty final class with no fields or methods.
 */
package app.toolbar.lottie;

public final class ToolbarLottieStateHolder {
}
