/*
 * Empty final class; it serves as the parameter type of the ThemeJsInjectorBlacklist constructor.
 */
package app.theme.injector;

public final class ThemeInjectorConstants {
}
