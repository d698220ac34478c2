/*
 * Final class with no members, so instances carry no state.
 */
package app.download.ui;

public final class EmptyPlaceholder   {
}
