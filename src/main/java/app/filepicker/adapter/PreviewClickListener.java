/*
 * Forwards a click on a row's preview control to the adapter's previewClickListener, passing the
 * holder's current adapter position and id 0. It does nothing when no listener is set or the
 * holder has no valid position.
 */
package app.filepicker.adapter;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

public final class PreviewClickListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public PreviewClickListener(FileListAdapter fileListAdapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = fileListAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        FileListAdapter fileListAdapter = this.adapter;
        RecyclerView.ViewHolder viewHolder = this.holder;
        // Read at click time rather than at creation, so the position follows rows that have
        // moved.
        int position = viewHolder.getAdapterPosition();
        AdapterView.OnItemClickListener onItemClickListener = fileListAdapter.previewClickListener;
        if (onItemClickListener == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        onItemClickListener.onItemClick(null, view, position, 0);
    }
}
