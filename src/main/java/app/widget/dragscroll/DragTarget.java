/*
 * Declares an interface that has no methods.
 */
package app.widget.dragscroll;

public interface DragTarget {
}
