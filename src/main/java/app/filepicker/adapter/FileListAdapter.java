/*
 * Shows a scrollable list of FileItem rows, optionally preceded by two header rows: an import
 * header at position 0 and, at position 1, either a section title or a filter title. View types
 * are 0 for file rows, 2 for the import header, 3 for the section title and 4 for the filter
 * title. Every row's click goes to itemClickListener, with the adapter position and an id that
 * tells which control fired, and preview clicks go through PreviewClickListener. Selection order
 * lives in selectedItems and is mirrored in each item's flags. Most options are read only when a
 * view holder is created, so set them before the list first lays out.
 */
package app.filepicker.adapter;

import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.file.ResultCallback;
import com.alrivik.feature.filepicker.camera.file.ThumbnailCache;
import com.alrivik.feature.filepicker.camera.file.view.QFileFilterTitleView;
import com.alrivik.feature.filepicker.camera.file.view.QFileImportHeaderView;
import com.alrivik.feature.filepicker.camera.file.view.QFileSectionTItleView;
import com.alrivik.feature.filepicker.camera.file.view.QTreeItemView;
import com.alrivik.feature.study.edit.pdfexport.widget.PDFPreviewViewHolder;
import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;
import com.alrivik.feature.study.imagepicker.widget.SectionTitleView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.filebrowser.FileItem;
import app.util5.StringUtils2;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter {
    /**
     * Package-private so PreviewClickListener can read it at click time.
     */
    AdapterView.OnItemClickListener previewClickListener;
    AdapterView.OnItemClickListener itemClickListener;
    private boolean selectable;
    private boolean editable;
    /**
     * Read only when the import header view is created.
     */
    private int importMode;
    private String filterTitle;
    private boolean headerVisible;
    /**
     * Backing rows; when headerVisible, adapter positions are these indexes plus 2.
     */
    private List<FileItem> items;
    /**
     * Kept in selection order; each selected item's flags hold its 1-based place here.
     */
    private List<FileItem> selectedItems;
    private boolean checkEnabled;
    private boolean showImportBar;
    private boolean showImportHint;
    private boolean fileLimitEnabled;
    /**
     * Handed to every file-row view at creation.
     */
    private final ThumbnailCache pdfInfoHelper;
    private boolean filterVisible;

    public FileListAdapter(ThumbnailCache helper) {
        headerVisible = true;
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        checkEnabled = true;
        showImportBar = true;
        showImportHint = true;
        fileLimitEnabled = false;
        filterVisible = false;
        pdfInfoHelper = helper;
    }

    public void setFilterVisible(boolean visible) {
        filterVisible = visible;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setHeaderVisible(boolean visible) {
        headerVisible = visible;
    }

    /**
     * With the header visible, 3 items give 5 rows: the two header rows plus the files.
     */
    public int getItemCount() {
        return headerVisible ? items.size() + 2 : items.size();
    }

    /**
     * Ids equal positions, so a row's id changes whenever rows shift.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * With the header visible and 3 items, position 0 maps to 2, position 1 maps to 3 or 4, and
     * positions 2 to 4 map to 0. Any other position falls to the base class, which returns 0.
     */
    public int getItemViewType(int position) {
        if (headerVisible) {
            if (position == 0) {
                return 2;
            }
            if (position == 1) {
                return filterVisible ? 4 : 3;
            }
            if (position < items.size() + 2) {
                return 0;
            }
        } else if (position < items.size()) {
            return 0;
        }
        return super.getItemViewType(position);
    }

    /**
     * Sends no change notification, so the list keeps showing old rows until a notify call
     * follows.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Resets the flags before emptying the list, so no item keeps a stale selection number.
     */
    public void clearSelected() {
        for (FileItem item : selectedItems) {
            item.setFlags(0);
        }
        selectedItems.clear();
    }

    /**
     * Existing header views keep their old state, because these values are read only in
     * onCreateViewHolder.
     */
    public void setImportOptions(boolean showImportBar, boolean showImportHint, int importMode) {
        this.showImportBar = showImportBar;
        this.showImportHint = showImportHint;
        this.importMode = importMode;
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    /**
     * Header rows yield null. File rows drop the 2-row offset, so position 2 with the header
     * visible returns items[0].
     */
    public FileItem getItem(int position) {
        switch (getItemViewType(position)) {
            case 0: {
                return headerVisible ? items.get(position - 2) : items.get(position);
            }
            case 2:
            case 3:
            case 4: {
                return null;
            }
        }
        return items.get(position);
    }

    /**
     * Only file rows are bound; header rows are configured once when created. Alpha and enabled
     * state are set on every path because holders are recycled. With checks off, only items whose
     * flags are positive stay enabled. Otherwise, when the file limit is on, an item larger than
     * 209715200 or with more than 500 children is dimmed to 0.3 and disabled.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            QTreeItemView view = (QTreeItemView) holder.itemView;
            view.setEnableFileLimit(fileLimitEnabled);
            FileItem item = getItem(position);
            if (item != null) {
                view.setData(item);
                if (!checkEnabled && item.getFlags() <= 0) {
                    view.setEnabled(false);
                    view.setAlpha(0.3f);
                } else {
                    view.setAlpha(1.0f);
                    view.setEnabled(true);
                    boolean noContent = fileLimitEnabled && (item.getSize() > 209715200 || item.getChildCount() > 500);
                    if (noContent) {
                        view.setAlpha(0.3f);
                        view.setEnabled(false);
                    }
                }
            }
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            QTreeItemView view = new QTreeItemView(parent.getContext());
            view.setPdfInfoHelper(pdfInfoHelper);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row is full width and as tall
            // as its content.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
            lp.topMargin = DimenUtil.dpToPx(10.0f);
            lp.bottomMargin = DimenUtil.dpToPx(10.0f);
            view.setLayoutParams(lp);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            // selectable and editable are read here, so changing them later affects only newly
            // created rows.
            if (selectable) {
                view.disableSelect();
            }
            if (!editable) {
                view.hidePreview();
            }
            // getAdapterPosition is read at click time and is negative for a holder that is no
            // longer in the list. When the file limit is on, the bind-time size and child-count
            // tests are repeated, and a toast replaces the listener call.
            view.setOnClickListener(view1 -> {
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    FileItem item = getItem(position);
                    if (item != null && fileLimitEnabled) {
                        if (item.getSize() > 209715200) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.QFileListAdapter_a41b02f6), 0);
                            return;
                        }
                        if (item.getChildCount() > 500) {
                            ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.QFileListAdapter_943a97f3), 500L), 0);
                            return;
                        }
                    }
                    if (itemClickListener != null && position >= 0) {
                        // The position passed on is the adapter position, including the header
                        // offset, and the id is 0.
                        itemClickListener.onItemClick(null, view1, position, 0);
                    }
                }
            });
            view.setOnItemPreviewClick(new PreviewClickListener(this, holder));
            return holder;
        } else {
            if (viewType == 2) {
                QFileImportHeaderView headerView = new QFileImportHeaderView(parent.getContext(), importMode);
                headerView.setButtonState(showImportBar, showImportHint, fileLimitEnabled);
                headerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                // The header reports position 0, with id 2 for the image button, 1 for file
                // storage and 0 for onWechatClick. onPdfClick reports nothing.
                headerView.setOnClickListener(new ImportBarWithTwoBtnView.OnBarClickListener() {
                    @Override
                    public void onImageClick() {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, headerView, 0, 2);
                        }
                    }

                    @Override
                    public void onFileStorageClick() {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, headerView, 0, 1);
                        }
                    }

                    @Override
                    public void onWechatClick() {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, headerView, 0, 0);
                        }
                    }

                    @Override
                    public void onPdfClick() {
                    }
                });
                return new PDFPreviewViewHolder(parent.getContext(), headerView);
            } else if (viewType == 3) {
                QFileSectionTItleView titleView = new QFileSectionTItleView(parent.getContext());
                titleView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                // The section title reports position 1 with id 0.
                titleView.setOnClickListener(new SectionTitleView.SectionTitleClickListener() {
                    @Override
                    public void onClick() {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, titleView, 1, 0);
                        }
                    }
                });
                return new PDFPreviewViewHolder(parent.getContext(), titleView);
            } else if (viewType == 4) {
                QFileFilterTitleView filterView = new QFileFilterTitleView(parent.getContext(), filterTitle);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
                lp.leftMargin = DimenUtil.dpToPx(12.0f);
                lp.topMargin = DimenUtil.dpToPx(16.0f);
                lp.bottomMargin = DimenUtil.dpToPx(10.0f);
                filterView.setLayoutParams(lp);
                // The chosen result is stored as the view's tag before the callback, so the
                // listener can read it from the view it receives; the call uses position 1 and id
                // -1.
                filterView.setListener(new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        filterView.setTag(result);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, filterView, 1, -1);
                        }
                    }
                });
                return new PDFPreviewViewHolder(parent.getContext(), filterView);
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it trigger no notifications.
     */
    public List<FileItem> getItems() {
        return items;
    }

    @NonNull
    public List<FileItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * An empty list is a no-op that returns true. insertTo may range from 0 to the current size;
     * with the header visible, inserting 2 items at index 1 notifies rows 3 and 4. A larger index
     * changes nothing and returns false.
     */
    public boolean insertItems(int insertTo, List<FileItem> items) {
        if (items.isEmpty()) {
            return true;
        }
        if (insertTo <= this.items.size()) {
            int start = headerVisible ? insertTo + 2 : insertTo;
            this.items.addAll(insertTo, items);
            notifyItemRangeInserted(start, items.size());
            return true;
        }
        return false;
    }

    /**
     * Removes by equals first. If that fails, it removes the first selected item whose path
     * matches under equalsIgnoreCaseLength, and the loop stops right after removing it, so
     * iteration never goes past the change. The remaining items are then renumbered: deselecting B
     * from A, B, C with flags 1, 2, 3 leaves A=1 and C=2.
     */
    public void deselectItem(FileItem item) {
        boolean isRemoved = selectedItems.remove(item);
        item.setFlags(0);
        if (!isRemoved) {
            for (FileItem petItem : selectedItems) {
                if (StringUtils2.equalsIgnoreCaseLength(petItem.getPath(), item.getPath())) {
                    selectedItems.remove(petItem);
                    break;
                }
            }
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            FileItem selctedItem = selectedItems.get(i);
            selctedItem.setFlags(i + 1);
        }
    }

    /**
     * Adds no duplicate check; the flag becomes the new count, so the third selection gets 3.
     */
    public void selectItem(FileItem item) {
        selectedItems.add(item);
        item.setFlags(selectedItems.size());
    }

    /**
     * Replaces the contents and redraws everything. Then each new item whose path and size match a
     * selected item gets flag 1.
     */
    public void setItems(List<FileItem> items) {
        int size = items.size();
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        if (!items.isEmpty() && !selectedItems.isEmpty()) {
            for (FileItem pet : items) {
                for (FileItem selected : this.selectedItems) {
                    boolean isSameFile = StringUtils2.equalsIgnoreCaseLength(pet.getPath(), selected.getPath()) && pet.getSize() == selected.getSize();
                    if (isSameFile) {
                        pet.setFlags(1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Read when rows are bound and when file rows and the header are created.
     */
    public void setFileLimitEnabled(boolean fileLimitEnabled) {
        this.fileLimitEnabled = fileLimitEnabled;
    }

    /**
     * Read only when the filter title view is created.
     */
    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    public void setPreviewClickListener(AdapterView.OnItemClickListener previewClickListener) {
        this.previewClickListener = previewClickListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

}
