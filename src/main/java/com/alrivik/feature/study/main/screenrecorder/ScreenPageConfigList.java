/*
 * Horizontal RecyclerView that builds its own ScreenPageConfigAdapter from the constructor's list
 * and listeners and lays it out with a horizontal LinearLayoutManager.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ScreenPageConfigList extends RecyclerView {
    private ScreenPageConfigAdapter adapter;
    public ScreenPageConfigList(@NonNull Context context, List<ScreenPageConfig> items, ScreenPageListener screenPageListener, ScreenPageActionListener actionListener) {
        super(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        adapter = new ScreenPageConfigAdapter(items, screenPageListener, actionListener);
        setAdapter(adapter);
    }

    /**
     * Rebinds every row and jumps, without animation, to the given index; a null position leaves
     * both the data and the scroll state untouched.
     */
    private void onPositionChanged(Integer position) {
        if (position != null) {
            adapter.notifyDataSetChanged();
            scrollToPosition(position);
        }
    }
}
