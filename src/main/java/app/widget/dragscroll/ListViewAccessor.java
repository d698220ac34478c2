/*
 * Declares an interface with no methods, implemented by DragListViewAccessor.
 */
package app.widget.dragscroll;

public interface ListViewAccessor {
}
