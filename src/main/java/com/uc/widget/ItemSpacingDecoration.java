package com.uc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Gives every item the same spacing on each side, read from the map by side: "left_space",
 * "top_space", "right_space" and "bottom_space" (pixels; a missing side gets none).
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int leftSpace;
    private final int topSpace;
    private final int rightSpace;
    private final int bottomSpace;

    public ItemSpacingDecoration(Map attrs) {
        leftSpace = space(attrs, "left_space");
        topSpace = space(attrs, "top_space");
        rightSpace = space(attrs, "right_space");
        bottomSpace = space(attrs, "bottom_space");
    }

    private static int space(Map attrs, String key) {
        Object value = attrs == null ? null : attrs.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(leftSpace, topSpace, rightSpace, bottomSpace);
    }
}
