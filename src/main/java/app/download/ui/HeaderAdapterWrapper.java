/*
 * Wraps another adapter and shows added header views before its items, shifting every inner
 * position by the header count. Each header gets its own view type from a counter, which
 * onCreateViewHolder matches back to the stored view. All other types go to the inner adapter.
 * Inner change notifications are relayed with the same offset, so the RecyclerView sees one
 * combined list.
 */
package app.download.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.downloadpage.normaldownload.DownloadPageView;

import java.util.ArrayList;
import java.util.List;

public class HeaderAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<HeaderItem> headers = new ArrayList<>();
    /**
     * When null, getItemCount reports only the headers.
     */
    private final RecyclerView.Adapter innerAdapter;
    /**
     * Header view types run 1, 2, 3 and so on. Inner view types must avoid this range, or
     * onCreateViewHolder returns a header view for them.
     */
    private int nextHeaderId = 1;

    /**
     * Only the inner adapter is kept; the page view argument is not stored.
     */
    public HeaderAdapterWrapper(DownloadPageView downloadPageView, RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        if (innerAdapter != null) {
            // Converts inner positions to outer ones: with two headers, an insert at inner
            // position 0 is reported at outer position 2.
            innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    HeaderAdapterWrapper.this.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    HeaderAdapterWrapper.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    HeaderAdapterWrapper.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    HeaderAdapterWrapper.this.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A range move is relayed as one item move between the shifted positions.
                    HeaderAdapterWrapper.this.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    HeaderAdapterWrapper.this.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Three headers and ten inner items give 13 rows.
        return headers.size() + (innerAdapter == null ? 0 : innerAdapter.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers, outer position 5 maps to inner position 3.
        boolean isHeader = position < getHeaderCount();
        if (isHeader) {
            HeaderItem headerItem = headers.get(position);
            return headerItem.viewType;
        } else {
            int newPosition = position - getHeaderCount();
            return innerAdapter.getItemViewType(newPosition);
        }
    }

    /**
     * Refreshes the whole list, because a new header shifts every inner position by one.
     */
    public void addHeaderView(View header) {
        int viewType = nextHeaderId++;
        HeaderItem item = new HeaderItem();
        item.view = header;
        item.viewType = viewType;
        headers.add(item);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isHeader = position < getHeaderCount();
        if (isHeader) {
            // Header holders already wrap their stored view, so there is nothing to bind.
            return;
        }

        int newPosition = position - getHeaderCount();
        innerAdapter.onBindViewHolder(holder, newPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type that matches no header falls through to the inner adapter.
        View headerView = null;
        for (HeaderItem item : headers) {
            if (item.viewType == viewType) {
                headerView = item.view;
                break;
            }
        }
        if (headerView != null) {
            // Full width and content height, so the header spans the list whatever params it had
            // before.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            return new HeaderViewHolder(headerView);
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    private static class HeaderItem {
        View view;
        int viewType;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
