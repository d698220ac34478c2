/*
 * A horizontal RecyclerView that owns a PathIndicatorAdapter and shows the breadcrumb for the
 * current folder. setData hands the presenter's list straight to the adapter, which keeps it by
 * reference and redraws all cells.
 */
package com.alrivik.feature.downloadpage.dirselect.pathindicator;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PathIndicatorView extends RecyclerView {

    private PathIndicatorAdapter adapter;

    public PathIndicatorView(Context context) {
        super(context);
        adapter = new PathIndicatorAdapter(getContext());
        setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        setLayoutManager(layoutManager);
    }

    public void setData(List<PathIndicatorData> data) {
        adapter.setItems(data);
    }

    public void setOnItemClick(PathIndicatorAdapter.OnPathItemClickListener listener) {
    }
}
