// Stand-in for an open-source load-more footer helper (nukc LoadMoreWrapper, not served by any registry; shrunk names
// kept): c(listener), b(footer view), d(show "no more"), a(recyclerView) puts the adapter into the list.
package com.github.nukc.LoadMoreWrapper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreWrapper {
    private final LoadMoreAdapter adapter;

    public LoadMoreWrapper(LoadMoreAdapter adapter) {
        this.adapter = adapter;
    }

    public LoadMoreWrapper c(LoadMoreAdapter.OnLoadMoreListener listener) {
        adapter.setListener(listener);
        return this;
    }

    public LoadMoreWrapper b(View footerView) {
        adapter.setFooterView(footerView);
        return this;
    }

    public LoadMoreWrapper d(boolean showNoMore) {
        adapter.setShowNoMore(showNoMore);
        return this;
    }

    public LoadMoreAdapter a(RecyclerView recyclerView) {
        recyclerView.setAdapter(adapter);
        return adapter;
    }
}
