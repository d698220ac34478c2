// Stand-in for an open-source load-more footer adapter (nukc LoadMoreWrapper, not served by any registry; shrunk
// names kept): wraps an adapter and adds a footer item; when the footer is bound and loading more is enabled, the
// listener is asked for more (a(Enabled)).
package com.github.nukc.LoadMoreWrapper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private View footerView;
    private OnLoadMoreListener listener;
    private final Enabled enabled = new Enabled();
    private boolean showNoMore;

    @SuppressWarnings("rawtypes")
    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    void setFooterView(View view) {
        footerView = view;
    }

    void setListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    void setShowNoMore(boolean show) {
        showNoMore = show;
    }

    @Override
    public int getItemViewType(int position) {
        return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = footerView != null ? footerView : new FrameLayout(parent.getContext());
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            if (listener != null && enabled.a()) {
                listener.a(enabled);
            }
            return;
        }
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + 1;
    }

    /** Whether loading more is enabled. */
    public static class Enabled {
        private boolean enabled = true;

        public boolean a() {
            return enabled;
        }

        public void setLoadMoreEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public interface OnLoadMoreListener {
        void a(Enabled enabled);
    }
}
