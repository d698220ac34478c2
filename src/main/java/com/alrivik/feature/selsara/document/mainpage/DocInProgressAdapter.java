/*
 * Adapts a list of DocProgressItem records to RecyclerView rows, each a DocInProgressViewItem that
 * binds one item. The action listener reaches a row only when the row is created. updateItems
 * swaps the whole list and redraws every row. Stable ids come from the task id and the completion
 * flag, so a task that completes is treated as a different row.
 */
package com.alrivik.feature.selsara.document.mainpage;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

import java.util.List;

public class DocInProgressAdapter extends RecyclerView.Adapter {

    public static class DocInProgressViewHolder extends RecyclerView.ViewHolder {
        public DocInProgressViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private List<DocProgressItem> items;
    /**
     * Rows capture this value when they are created. Rows built before setItemActionListener keep
     * the earlier value, which is null if none was set.
     */
    private DocItemActionListener itemActionListener;

    public DocInProgressAdapter(List<DocProgressItem> items) {
        this.items = items;
        setHasStableIds(true);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DocInProgressViewItem itemView = new DocInProgressViewItem(parent.getContext(), itemActionListener);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int dimenValue = ResourceUtil.sDimenValue;
        // Each row gets 12 dp above and 12 dp below.
        lp.topMargin = DimenUtil.dpToPx(12.0F);
        lp.bottomMargin = DimenUtil.dpToPx(12.0F);
        itemView.setLayoutParams(lp);
        return new DocInProgressViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItems(List<DocProgressItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemActionListener(DocItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only creates DocInProgressViewItem rows.
        DocInProgressViewItem view = (DocInProgressViewItem) holder.itemView;
        view.bind(items.get(position));
    }

    @Override
    public long getItemId(int position) {
        try {
            // The multiplication is done in long, so doubling cannot overflow int. A taskId hash
            // of 100 gives id 100 while the task runs and 200 once it completes. A null taskId
            // throws, and control falls to the line below.
            return (items.get(position).completed ? 2L : 1L) * items.get(position).taskId.hashCode();
        } catch (Throwable e) {
            // ignore here
        }
        // This fallback uses the item's own hashCode. DocProgressItem does not override hashCode,
        // so this is the identity hash.
        return items.get(position).hashCode();
    }
}
