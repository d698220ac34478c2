/*
 * Mutable value pair of a first-row flag and a position, with equals, hashCode and toString over
 * both fields.
 */
package com.alrivik.feature.searchpage.cms;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategorySelect {
    private boolean selectFirstRow;
    private int selectPosition;

    public CategorySelect(boolean selectFirstRow, int selectPosition) {
        this.selectFirstRow = selectFirstRow;
        this.selectPosition = selectPosition;
    }

    public final boolean getSelectFirstRow() {
        return selectFirstRow;
    }

    public final int getSelectPosition() {
        return selectPosition;
    }

    public final void setSelectFirstRow(boolean selectFirstRow) {
        this.selectFirstRow = selectFirstRow;
    }

    public final void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    /**
     * Two instances are equal only when both the flag and the position match; changing a field
     * alters equality and the hash of an object already stored in a hash set or map.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CategorySelect)) {
            return false;
        } else {
            CategorySelect categorySelect = (CategorySelect) other;
            if (selectFirstRow != categorySelect.selectFirstRow) {
                return false;
            } else {
                return selectPosition == categorySelect.selectPosition;
            }
        }
    }

    @Override
    public int hashCode() {
        // The constants 1231 and 1237 match Boolean.hashCode; for example, true with position 3
        // gives 1231 * 31 + 3 = 38164.
        int i = (selectFirstRow ? 1231 : 1237) * 31;
        int position = selectPosition;
        return i + position;
    }

    @Override
    @NotNull
    public String toString() {
        return "CategorySelect(selectFirstRow=" + selectFirstRow + ", selectPosition=" + selectPosition + ')';
    }
}
