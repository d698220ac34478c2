/*
 * Declares an empty final class with no fields or methods.
 */
package app.widget.dragscroll;

public final class DragListConstants {
}
