/*
 * Final empty class with no members.
 */
package vps.callback;

public final class EmptyPlaceholder{
}
