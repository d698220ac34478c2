/*
 * Empty final class with no fields or methods.
 */
package app.bubble;

public final class EmptyBubbleHolder {
}
