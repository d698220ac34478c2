/*
 * Backs a RecyclerView of file rows. It keeps its own copy of the items and builds each row as an
 * SKFileItemView with vertical margins. Row clicks go to one shared listener, using the row's
 * position at the moment of the click.
 */
package com.meltabex.file.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class FileItemAdapter extends RecyclerView.Adapter {

    private final List<FileItem> items = new ArrayList<>();
    private FileItemClickListener itemListener;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows a slot rather than a file once items move.
        return position;
    }

    public List<FileItem> getItems() {
        return items;
    }

    /**
     * Copies the given list into the internal one without sending a change notification, so the
     * caller has to notify the adapter afterwards.
     */
    public void setItems(List<FileItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setItemListener(FileItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SKFileItemView rows.
        SKFileItemView v = (SKFileItemView) holder.itemView;
        final FileItem item = items.get(position);
        v.bind(item, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SKFileItemView v = new SKFileItemView(parent.getContext());

        final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        // Value is read but not used.
        int density = ResourceUtil.screenDensity;
        // RecyclerView does not collapse margins, so neighbouring rows end up 24dp apart.
        lp.topMargin = DimenUtil.dpToPx(12);
        lp.bottomMargin = DimenUtil.dpToPx(12);
        v.setLayoutParams(lp);

        final FileItemViewHolder holder = new FileItemViewHolder(v);
        v.setOnClickListener(v1 -> {
            // Read at click time; it is NO_POSITION (-1) while the row is being removed or
            // rebound, and the check below skips that case.
            final int adapterPosition = holder.getAdapterPosition();
            if (itemListener != null && adapterPosition >= 0) {
                itemListener.onItemClick(null, v1, adapterPosition, 0);
            }
        });
        // Passes the listener as it is now, so a listener set after this row was created reaches
        // the click handler above but not the view itself.
        v.setItemListener(itemListener);
        return holder;
    }
}
