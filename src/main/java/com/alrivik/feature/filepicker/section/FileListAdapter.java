/*
 * Backs a RecyclerView of selectable file rows with its own copy of FileData items. Rows come from
 * the SectionLayoutConfig factory. Each bind attaches a DelayedClickTask that holds the adapter,
 * the holder and the bound position. The package-level static getters expose the selection limit,
 * the listener and the current selected count to other classes in this package.
 */
package com.alrivik.feature.filepicker.section;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.SelectableItemView;
import com.alrivik.feature.filepicker.SelectionListener;
import com.alrivik.feature.filepicker.model.FileData;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {
    /**
     * This list is owned by the adapter. The constructor and setItems copy elements into it, so
     * later edits to the caller's list are not seen here, while getItems hands out this live list.
     */
    private final List<FileData> items = new ArrayList<>();
    private SelectionListener listener;
    private SectionLayoutConfig viewFactory;
    private int maxSelect;

    public FileListAdapter(List<FileData> items, boolean titleSelectable, SectionLayoutConfig viewFactory) {
        this.items.addAll(items);
        this.viewFactory = viewFactory;
    }


    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final SelectableItemView selectableView;

        public FileViewHolder(@NonNull SelectableItemView itemView) {
            super(itemView);
            selectableView = itemView;
        }
    }

    static int getMaxSelect(FileListAdapter adapter) {
        return adapter.maxSelect;
    }

    static SelectionListener getListener(FileListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Walks every item and counts those whose isSelected is true, so an empty list gives 0 and
     * each call costs one full pass.
     */
    static int getSelectedCount(FileListAdapter adapter) {
        int count = 0;
        for (FileData data : adapter.items) {
            if (data.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<FileData> getItems() {
        return items;
    }

    /**
     * No change notification is sent here, so a RecyclerView showing this adapter reflects the new
     * list only after a notify call.
     */
    public void setItems(List<FileData> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setMaxSelect(int maxSelect) {
        // Zero or a negative value means no limit: setMaxSelect(0) stores Integer.MAX_VALUE, while
        // setMaxSelect(9) stores 9.
        this.maxSelect = maxSelect < 1 ? Integer.MAX_VALUE : maxSelect;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The cast holds because onCreateViewHolder only ever returns FileViewHolder.
        FileViewHolder viewHolder = (FileViewHolder) holder;
        viewHolder.selectableView.setData(items.get(position));

        DelayedClickTask delayedClickTask = new DelayedClickTask(this, 600L, viewHolder, position);
        viewHolder.selectableView.setOnClickListener(delayedClickTask);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SelectableItemView itemView = viewFactory.createItemView();
        return new FileViewHolder(itemView);
    }



    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
