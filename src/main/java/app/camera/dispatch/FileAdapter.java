/*
 * Backs a RecyclerView with its own copy of a FileData list plus a list of chosen items. Each item
 * view it creates gets a FileSelectListener tied to this adapter. That listener changes selection
 * through the package-level static accessors below and calls reindexSelected, so selected indices
 * stay 1-based and in pick order.
 */
package app.camera.dispatch;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.SelectableItemView;
import com.alrivik.feature.filepicker.SelectionListener;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.section.SectionLayoutConfig;

import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter {
    /**
     * Copied on construction and refilled in place by setItems, so the list object that getItems
     * returns stays the same for the adapter's life.
     */
    private final List<FileData> items = new ArrayList<>();
    private List<FileData> selectedItems = new ArrayList<>();
    private SelectionListener selectionListener;
    private SectionLayoutConfig itemViewFactory;
    private boolean singleChoice;

    public FileAdapter(List<FileData> items, boolean singleChoice, SectionLayoutConfig layoutConfig) {
        this.items.addAll(items);
        this.itemViewFactory = layoutConfig;
        this.singleChoice = singleChoice;
    }

    /**
     * These static accessors give FileSelectListener, in the same package, the adapter's internal
     * state without public getters. They return the live lists, not copies.
     */
    static List<FileData> getItemsOf(FileAdapter adapter) {
        return adapter.items;
    }

    static List<FileData> getSelectedOf(FileAdapter adapter) {
        return adapter.selectedItems;
    }

    static SelectionListener getListenerOf(FileAdapter adapter) {
        return adapter.selectionListener;
    }

    static boolean isSingleChoiceOf(FileAdapter adapter) {
        return adapter.singleChoice;
    }

    // 按当前顺序给已选项重新编号，从 1 开始
    static void reindexSelected(FileAdapter adapter) {
        // Example: after B is removed, the selected list [A, C] gets A=1 and C=2. Incrementing
        // before setIndex makes the numbering start at 1.
        int i = 0;
        while (i < adapter.selectedItems.size()) {
            FileData data = adapter.selectedItems.get(i);
            i++;
            data.setIndex(i);
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectableItemView view = itemViewFactory.createItemView();
        view.setOnClickListener(new FileSelectListener(this));
        return new FileItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileItemHolder itemHolder = (FileItemHolder) holder;
        itemHolder.itemView.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever it moves.
        return position;
    }

    public List<FileData> getItems() {
        return this.items;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public void setItems(List<FileData> data) {
        List<FileData> oldData = this.items;
        oldData.clear();
        oldData.addAll(data);
    }

    public class FileItemHolder extends RecyclerView.ViewHolder {
        public final SelectableItemView itemView;

        public FileItemHolder(SelectableItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

}
