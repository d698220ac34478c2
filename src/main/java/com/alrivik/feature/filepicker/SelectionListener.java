package com.alrivik.feature.filepicker;

import java.util.List;

/**
 * Callback for selection changes: one method for a batch of positions set to one state, and one
 * for any change.
 */
public interface SelectionListener {

    void onItemsChecked(List<Integer> indexList, boolean selected);

    void onSelectionChanged();
}
