/*
 * Declares an empty final class that holds no view state.
 */
package app.placeholder4;

public final class HomePageView {
}
