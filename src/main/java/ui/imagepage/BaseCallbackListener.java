/*
 * Adds no members of its own and only extends ReorderView, so every implementation is also a
 * ReorderView.
 */
package ui.imagepage;

import app.reorder.ReorderView;

public interface BaseCallbackListener extends ReorderView {
}
