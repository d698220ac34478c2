/*
 * List adapter that shows FileData entries as fixed-height rows and acts as the click listener for
 * every row. Each click first notifies the SelectionListener. In single-select mode it then clears
 * the selected flag on every file except the clicked row's data and refreshes the list.
 */
package com.alrivik.feature.filepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class FileListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<FileData> files;

    private boolean multiSelect;

    private SelectionListener selectionListener;

    public FileListAdapter(List<FileData> files, boolean multiSelect, SelectionListener selectionListener) {
        this.files = files;
        this.multiSelect = multiSelect;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires that every recycled view was created by this method.
        SelectableItemView itemView = (SelectableItemView) convertView;
        if (itemView == null) {
            // New rows are 73 dp tall and fill the parent's width.
            itemView = new NormalItemView(parent.getContext());
            itemView.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int)ResourceUtil.dpToPx(parent.getContext(), 73)));
        }
        itemView.setData(files.get(position));
        itemView.setOnClickListener(this);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before other items are deselected, so it sees the selection as it
        // stands at click time.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged();
        }
        if (multiSelect) {
            return;
        }
        SelectableItemView clickedView = (SelectableItemView) v;
        for (FileData file : files) {
            // Comparison is by identity, so an equal but distinct FileData object still gets
            // cleared.
            if (file == clickedView.getData()) continue;
            file.setSelected(false);
        }
        // Redraws the rows so the cleared flags show.
        notifyDataSetChanged();
    }
}
