/*
 * Supplies the grid's column count and creates the view for each cell.
 */
package com.alrivik.feature.filepicker.section;

import com.alrivik.feature.filepicker.SelectableItemView;

public abstract class SectionLayoutConfig {

    public abstract SelectableItemView createItemView();

    public abstract int getSpanCount();
}
