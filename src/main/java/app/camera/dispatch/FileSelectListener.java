/*
 * Handles taps on picker item views. It toggles the tapped FileData's selection and keeps the
 * adapter's selected list and 1-based indices in step. It then refreshes the view and informs the
 * adapter's SelectionListener if one is set.
 */
package app.camera.dispatch;

import android.view.View;

import com.alrivik.feature.filepicker.SelectableItemView;
import com.alrivik.feature.filepicker.model.FileData;

import java.util.List;

class FileSelectListener implements View.OnClickListener {
    final FileAdapter adapter;

    FileSelectListener(FileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        SelectableItemView view = (SelectableItemView) v;
        FileData data = view.getData();
        boolean current = data.isSelected();
        if (current) {
            data.setSelected(false);
            // Index 0 marks an unselected item. The remaining items are renumbered: removing the
            // second of three makes the third become 2.
            FileAdapter.getSelectedOf(adapter).remove(data);
            data.setIndex(0);
            FileAdapter.reindexSelected(adapter);
        } else {
            data.setSelected(true);
            FileAdapter.getSelectedOf(adapter).add(data);
            // A new pick goes to the end, so its index equals the new list size; the third pick
            // gets 3.
            data.setIndex(FileAdapter.getSelectedOf(adapter).size());
        }
        view.updateView();
        // With singleChoice true, only the listener is told. With it false, every other item is
        // cleared by reference comparison and the whole list is redrawn.
        if (FileAdapter.isSingleChoiceOf(adapter)) {
            if (FileAdapter.getListenerOf(adapter) != null) {
                FileAdapter.getListenerOf(adapter).onSelectionChanged();
            }
        } else {
            List<FileData> items = FileAdapter.getItemsOf(adapter);
            for (FileData item : items) {
                if (item != view.getData()) {
                    item.setSelected(false);
                    item.setIndex(0);
                    FileAdapter.getSelectedOf(adapter).remove(item);
                }
            }
            FileAdapter.reindexSelected(adapter);
            adapter.notifyDataSetChanged();
            if (FileAdapter.getListenerOf(adapter) != null) {
                FileAdapter.getListenerOf(adapter).onSelectionChanged();
            }
        }
    }
}
