/*
 * Single-method callback interface that hands a LongClickMenuItem to onItemSelected.
 */
package webwindow.longclick;

public interface LongClickItemCallback {
    void onItemSelected(LongClickMenuItem item);
}
