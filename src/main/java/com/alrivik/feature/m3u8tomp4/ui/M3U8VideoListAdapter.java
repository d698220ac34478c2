/*
 * Shows a list of M3U8TaskRecord rows in a RecyclerView, with an optional header row at position
 * 0. Selection is kept as a set of taskKey values. A second set, completedIds, is rebuilt from the
 * records and holds the keys of rows whose segmentCount is 2; those rows can't be selected. Taps
 * on an item view are turned into ItemActionListener calls, and every change to the data redraws
 * through notifyDataSetChanged. A host passes in a list with setItems and then pushes progress and
 * status changes keyed by taskKey.
 */
package com.alrivik.feature.m3u8tomp4.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.m3u8.convert.M3U8TaskRecord;
import app.context2.Logger2;
import app.fileio2.FileUtils2;
import app.sysinfo.DimenUtil;
import app.video.VideoUtil;
import m3u8header.HeaderClickListener;

import com.uc.util.base.system.DateFormatHelper;
import com.alrivik.feature.flutter.plugin.filemanager.ThumbnailLoader;
import com.alrivik.feature.m3u8tomp4.widget.M3U8HeaderView;
import com.alrivik.feature.m3u8tomp4.widget.M3U8VideoItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class M3U8VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks to the host page. onSelectionChanged fires after a row's select toggle and when a
     * status change drops selected keys. This adapter never calls onSelectionCleared itself.
     */
    public interface ItemActionListener {
        void onItemOpen(M3U8TaskRecord item);
        void onItemPlay(M3U8TaskRecord item);
        void onItemShare(M3U8TaskRecord item);
        void onItemLongPress(M3U8TaskRecord item);
        void onSelectionChanged();

        void onSelectionCleared();
    }

    private final Context context;
    private boolean headerVisible = false;
    private List<M3U8TaskRecord> items;
    private boolean selectMode = false;
    /**
     * Keys of checked rows. Every switch of select mode clears it.
     */
    private HashSet<Long> selectedIds;
    /**
     * Derived from items by updateCompletedIds and never filled directly, so it is only current
     * after one of the methods that rebuild it has run.
     */
    private HashSet<Long> completedIds;

    private ItemActionListener listener;

    public M3U8VideoListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.selectedIds = new HashSet<>();
        this.completedIds = new HashSet<>();
    }

    /**
     * Rebuilt from setItems, setSelectMode and updateItemStatus, so a status change made
     * through updateItemStatus is seen here at once.
     */
    private void updateCompletedIds() {
        // Clearing first lets records that left status 2, or were removed, drop out of the set.
        completedIds.clear();
        for(M3U8TaskRecord item : items) {
            if(item == null)
                continue;
            // items in status 2 are excluded from selection
            if(item.segmentCount == 2)
                completedIds.add(item.taskKey);
        }
    }

    /**
     * Adds or removes the key without looking at completedIds or selectMode, so the caller decides
     * whether the row may be selected.
     */
    public void setItemSelected(long itemKey, boolean selected) {
        if(selected)
            selectedIds.add(itemKey);
        else
            selectedIds.remove(itemKey);
        notifyDataSetChanged();
    }

    /**
     * Changes only the first record with a matching key: it sets segmentCount to 1 and only ever
     * raises progress. If 40 is stored, an update of 35 keeps 40 and an update of 60 stores 60. An
     * unknown key changes nothing but still redraws, while an empty list returns without
     * redrawing.
     */
    public void updateItemProgress(Long itemKey, int progress) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (M3U8TaskRecord item: items) {
            if (item.taskKey != itemKey) {
                continue;
            }
            item.segmentCount = 1;
            if(progress >= item.progress) {
                item.progress = progress;
            }
            break;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so 3 records with the header shown give a count of 4.
        return headerVisible ? items.size() + 1 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so an id follows the slot and not the record once rows
        // shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while the header is shown, gets view type 0. Every other row
        // is type 1.
        return (headerVisible && position == 0) ? 0 : 1;
    }

    public void setSelectMode(boolean selectMode) {
        // Acts only on a real change, so a repeated call keeps the current selection. Each switch
        // clears the selection and rebuilds completedIds.
        if(this.selectMode != selectMode) {
            this.selectMode = selectMode;
            selectedIds.clear();
            updateCompletedIds();
            notifyDataSetChanged();
        }
    }

    public int getTotalCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public List<M3U8TaskRecord> getSelectedItems() {
        // Returns a new list in list order, not in the order the rows were selected.
        ArrayList<M3U8TaskRecord> selectedItems = new ArrayList<>();
        for(M3U8TaskRecord item : items) {
            if(selectedIds.contains(item.taskKey))
                selectedItems.add(item);
        }
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof VideoViewHolder) {
            // With the header shown, positions are shifted by one: position 1 binds items[0].
            M3U8TaskRecord item = headerVisible ? items.get(position - 1) : items.get(position);
            Logger2.i(item);
            long itemKey = item.taskKey;
            // selected and completed are captured at bind time for the listener below. This works
            // because every toggle calls notifyDataSetChanged, which rebinds with fresh values.
            boolean selected = selectedIds.contains(itemKey);
            boolean completed = completedIds.contains(itemKey);
            VideoViewHolder vh = (VideoViewHolder) holder;
            vh.bindData(item, selectMode, selected, completed, new M3U8VideoItemView.ItemViewListener() {
                @Override
                public void onStatusClick() {
                    if(listener != null)
                        listener.onItemPlay(item);
                }

                @Override
                public void onLongPress() {
                    // Completed rows ignore long press and select taps, which keeps their keys out
                    // of selectedIds.
                    if(completed)
                        return;
                    if(listener != null)
                        listener.onItemLongPress(item);
                }

                @Override
                public void onSelectClick() {
                    if(completed)
                        return;
                    if(!selected)
                        selectedIds.add(itemKey);
                    else
                        selectedIds.remove(itemKey);
                    notifyDataSetChanged();
                    if(listener != null)
                        listener.onSelectionChanged();
                }

                // The item view's delete-source button is routed to onItemShare.
                @Override
                public void onDeleteSourceClick() {
                    if(listener != null)
                        listener.onItemShare(item);
                }

                @Override
                public void onItemClick() {
                    if(listener != null)
                        listener.onItemOpen(item);
                }
            });
        } else if(holder instanceof HeaderViewHolder) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            // The click listener wraps the listener current at bind time, so a later
            // setItemListener only reaches the header after a rebind.
            vh.itemView.setOnClickListener(new HeaderClickListener(listener));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 builds the header, and any other type builds a video row. Both fill the full
        // width.
        if(viewType == 0) {
            M3U8HeaderView headerView = new M3U8HeaderView(context);
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHolder(headerView);
        }
        M3U8VideoItemView itemView = new M3U8VideoItemView(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new VideoViewHolder(itemView);
    }

    public boolean isAllSelected() {
        // Compares the selection with the selectable rows. With 5 records of which 2 are
        // completed, all are selected once 3 keys are selected. With no completed rows, both
        // branches give the same comparison.
        return completedIds.isEmpty() ?
                getSelectedCount() == getTotalCount() : getSelectedCount() == getTotalCount() - completedIds.size();
    }

    /**
     * Matches against the url field and removes only the first match. A null or empty path does
     * nothing, and the list redraws only if a row was removed.
     */
    public void removeItemByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        boolean removed = false;
        ListIterator<M3U8TaskRecord> iterator = items.listIterator();
        while (iterator.hasNext()) {
            M3U8TaskRecord item = iterator.next();
            if (filePath.equals(item.url)) {
                iterator.remove();
                removed = true;
                break;
            }
        }

        if (removed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every record whose key is in the set but leaves selectedIds alone. A null or empty
     * set does nothing.
     */
    public void removeItemsByIds(Set<Long> taskKeys) {
        if(taskKeys == null || taskKeys.isEmpty())
            return;
        ListIterator<M3U8TaskRecord> it = items.listIterator();
        while(it.hasNext()) {
            if(taskKeys.contains(it.next().taskKey))
                it.remove();
        }
        notifyDataSetChanged();
    }

    public void setItems(List<M3U8TaskRecord> items) {
        Logger2.i(items);
        // Keeps the given list itself, so later removals here also change the caller's list. This
        // method does not redraw, so the caller must notify.
        this.items = items;
        updateCompletedIds();
    }

    public void setHeaderVisible(boolean headerVisible) {
        // Does not redraw, so it should be set before the first layout or followed by a notify.
        this.headerVisible = headerVisible;
    }

    public void setItemListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void selectAll(boolean selectAll) {
        // Ignored outside select mode. true adds every key not in completedIds, and false clears
        // the selection.
        if(!selectMode)
            return;
        if(selectAll) {
            for(M3U8TaskRecord item : items) {
                long itemKey = item.taskKey;
                if(completedIds.contains(itemKey))
                    continue;
                selectedIds.add(itemKey);
            }
        } else {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Sets status and error on the first matching record, rebuilds completedIds, then drops
     * selected keys that became completed. The listener is told only if the selection shrank.
     * Example: with {7, 9} selected and record 9 moved to status 2, completedIds becomes {9}, the
     * selection becomes {7}, and onSelectionChanged fires.
     */
    public void updateItemStatus(Long taskKey, int status, int error) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (M3U8TaskRecord item: items) {
            if (item.taskKey == taskKey) {
                item.segmentCount = status;
                item.errorCode = error;
                break;
            }
        }
        updateCompletedIds();
        if (selectedIds.removeAll(completedIds) && listener != null) {
            listener.onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Updates filePath and title of the first match and redraws even when no key matched.
     */
    public void renameItem(long taskKey, String newPath, String newName) {
        for(M3U8TaskRecord item : items) {
            if(item.taskKey == taskKey) {
                item.filePath =  newPath;
                item.title = newName;
                break;
            }
        }
        notifyDataSetChanged();
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(M3U8HeaderView itemView) {
            super(itemView);
        }
    }

    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final M3U8VideoItemView videoItemView;
        /**
         * Url of the record bound last. The thumbnail callback compares it with its own record's
         * url, so a result that arrives after the holder was recycled for another row is ignored.
         */
        private String boundUrl;

        public VideoViewHolder(@NonNull M3U8VideoItemView itemView) {
            super(itemView);
            videoItemView = itemView;
        }

        public void bindData(M3U8TaskRecord item,
                             boolean selectMode,
                             boolean selected,
                             boolean completed,
                             M3U8VideoItemView.ItemViewListener listener) {
            videoItemView.setTitle(item.filePath);

            // Formatted as yyyy-MM-dd, or null when the record has no creationDate.
            String dateText = item.creationDate != null ?
                    DateFormatHelper.getDateFormat("yyyy-MM-dd").format(item.creationDate) : null;
            videoItemView.setMode(selectMode, selected, completed);
            videoItemView.setSubtitle(dateText, FileUtils2.formatFileSize(item.duration), false);
            int thumbSize = DimenUtil.dp2px(100);
            // Clearing the image before the async request stops a recycled view from showing the
            // previous row's thumbnail.
            videoItemView.setVideoThumbnail("");
            boundUrl = item.url;
            ThumbnailLoader.getInstance().requestThumbnail(item.url, thumbSize, thumbSize, (path, uri) -> {
                if (!TextUtils.isEmpty(path) && TextUtils.equals(boundUrl, item.url)) {
                    videoItemView.setVideoThumbnail(path);
                }
            });
            videoItemView.setVideoDuration(VideoUtil.formatDuration(item.fileSize));
            videoItemView.setItemViewListener(listener);
            // The row's state comes from segmentCount and errorCode, the same fields
            // updateItemStatus writes.
            videoItemView.setState(item.segmentCount, item.errorCode);
            videoItemView.setProgress(item.progress);
        }
    }
}
