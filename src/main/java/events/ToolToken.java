/*
 * Empty final class declaring no fields or methods.
 */
package events;

public final class ToolToken {
}
