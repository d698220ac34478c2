package com.talvovex.home.tab.create.card;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dimen2.PxConverter;

/** Gap between the bottom bar's tool chips (none before the first one). */
public class ToolItemDecoration extends RecyclerView.ItemDecoration {
    private static final int GAP_DP = 8;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position > 0 ? PxConverter.toPixels(GAP_DP) : 0, 0, 0, 0);
    }
}
