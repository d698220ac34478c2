/*
 * Holds the home page asset list and maps it onto RecyclerView rows behind the header that
 * HeaderWrapperAdapter puts at position 0. When a recovery item is set it takes this adapter's
 * position 0 and every asset moves down by one. Each list change therefore converts asset indexes
 * by that offset before it reaches the listener. Changes reach the RecyclerView only through the
 * AssetAdapterListener, which is cast to HeaderWrapperAdapter and adds one more for the header.
 */
package com.meltabex.homepage.view.main.asset;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.context2.Logger2;
import com.meltabex.homepage.view.main.MainPageListener;
import com.meltabex.homepage.view.recovery.SKRecoveryItemView;
import com.ucweb.common.util.thread.ThreadManager;

import source.AssetSourceInfo;

import java.util.ArrayList;
import java.util.List;

public class AssetListAdapter implements AssetRecyclerAdapter {


    /**
     * getItems hands out this live list, so edits made through it send no change notifications.
     */
    private final List<AssetItemViewModel> items = new ArrayList<>();
    /**
     * Holds the last recovery view created; it is cleared when the recovery item is removed.
     */
    private SKRecoveryItemView recoveryItemView;

    private @Nullable AssetSourceInfo recoveryItem;
    private @Nullable AssetAdapterListener dataObserver;
    private AssetListObserver thumbnailLoader;
    private MainPageListener listener;

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
            @NonNull List<Object> payloads) {


        if (holder instanceof AssetItemViewHolder) {
            // The position here is already past the wrapper's header, and one more is subtracted
            // when a recovery item comes first. For example, with a recovery item, RecyclerView
            // row 2 arrives as 1 and binds items.get(0).
            AssetItemViewModel item = items.get(position - ((recoveryItem == null) ? 0 : 1));
            SKAssetItemView hv = (SKAssetItemView) holder.itemView;
            hv.bindData(position, item);
            hv.setListener(listener);
        } else if (holder instanceof RecoveryViewHolder) {
            SKRecoveryItemView hv = (SKRecoveryItemView) holder.itemView;
            // Reached only while a recovery item exists, since getItemViewType returns 3 only
            // then.
            hv.bindData(recoveryItem.getData());
            hv.setListener(listener);
        }

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 4 builds the bottom loading row and type 3 the recovery row. Any other type builds
        // an asset row that shares the thumbnail loader.
        if (viewType == 4) {
            // 创建尾部占位 View
            SKAssetBottomLoadingView itemView = new SKAssetBottomLoadingView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            return new BottomLoadingViewHolder(itemView);
        } else if (viewType == 3) {
            recoveryItemView = new SKRecoveryItemView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recoveryItemView.setLayoutParams(params);
            return new RecoveryViewHolder(recoveryItemView);
        } else {
            // 创建 SKAssetItemView 实例
            SKAssetItemView itemView = new SKAssetItemView(parent.getContext(), thumbnailLoader);

            // 设置布局参数
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            return new AssetItemViewHolder(itemView);
        }
    }


    @Override
    public int getItemCount() {

        // Counts the assets plus one row for the recovery item when it is present.
        return items.size() + ((recoveryItem == null) ? 0 : 1);
    }


    public List<AssetItemViewModel> getItems() {
        return items;
    }

    @Override
    public void setAdapterListener(@Nullable AssetAdapterListener observer) {
        dataObserver = observer;
    }

    @MainThread
    public void setItems(List<AssetItemViewModel> items, boolean isLocalFirst) {
        // The list-changing methods assert they are on the main thread before touching the list.
        Logger2.assertTrue(ThreadManager.isMainThread());

        // Taken before clearing so that refreshItems can compare the old and new counts, recovery
        // row included.
        int oldItemCount = getItemCount();

        // A null list empties the adapter, and nothing is reported when it was already empty.
        if (items == null) {
            this.items.clear();
            if (oldItemCount > 0) {
                if (dataObserver != null) {
                    ((HeaderWrapperAdapter) dataObserver).refreshItems(oldItemCount);
                }
            }
            return;
        }

        this.items.clear();
        this.items.addAll(items);

        // The listener has to be a HeaderWrapperAdapter or this cast throws. refreshItems marks
        // the overlapping rows changed and then inserts or removes the difference. For example,
        // with 3 rows before and 5 after, rows 0 to 2 change and 2 rows are inserted at 3.
        if (dataObserver != null) {
            ((HeaderWrapperAdapter) dataObserver).refreshItems(oldItemCount);
        }
    }

    public void setListener(MainPageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (recoveryItem != null && position == 0) {
            return 3;
        }
        return 0;
    }

    public void setThumbnailLoader(AssetListObserver thumbnailLoader) {
        this.thumbnailLoader = thumbnailLoader;
    }

    @MainThread
    public void updateItems(List<AssetItemViewModel> items) {
        Logger2.assertTrue(ThreadManager.isMainThread());

        if (items == null || items.isEmpty()) {
            return;
        }

        List<Integer> changedIndex = new ArrayList<>();

        for (AssetItemViewModel item : items) {
            int index;
            // 遍历原列表，查找 fid 或 localFid 相同的项
            {
                index = -1;
                if (item != null) {
                    final List<AssetItemViewModel> list = this.items;
                    for (int i = 0, size = list.size(); i < size; i++) {
                        AssetItemViewModel x = list.get(i);
                        // An entry matches on the same non-empty fid or the same non-empty
                        // localFid, and the first match wins. Empty ids therefore never match each
                        // other.
                        if ((!TextUtils.isEmpty(item.getItem().getFid())
                                && TextUtils.equals(x.getItem().getFid(),
                                item.getItem().getFid())) || (!TextUtils.isEmpty(
                                item.getItem().getLocalFid())
                                && TextUtils.equals(x.getItem().getLocalFid(),
                                item.getItem().getLocalFid()))) {

                            index = i;
                            break;
                        }
                    }
                }
            }


            if (index >= 0) {
                this.items.remove(index);
                this.items.add(index, item);
                // The same index can be recorded twice when two incoming items match one entry,
                // and that row is then notified twice.
                changedIndex.add(index);
            }
        }

        if (dataObserver != null) {
            // Indexes are shifted by the recovery row here and by the header in the wrapper. For
            // example, index 2 with a recovery item becomes 3 here and RecyclerView position 4
            // after the wrapper.
            for (Integer idx : changedIndex) {
                ((HeaderWrapperAdapter) dataObserver).notifyItemUpdated(idx + ((recoveryItem == null) ? 0 : 1));
            }
        }
    }

    @MainThread
    public void setRecoveryItem(@Nullable AssetSourceInfo item) {

        // The items are compared by reference, so a different object with equal content still
        // counts as a change and is reported as an update of row 0.
        if (recoveryItem == item) {
            return;
        }

        // There are three transitions: from none to one inserts row 0, from one to none removes
        // row 0, and from one item to another updates row 0.
        if (recoveryItem == null) {
            recoveryItem = item;
            if (dataObserver != null) {
                ((HeaderWrapperAdapter) dataObserver).notifyItemsInserted(0, 1);
            }
        } else {
            if (item == null) {
                recoveryItem = null;
                if (dataObserver != null) {
                    ((HeaderWrapperAdapter) dataObserver).notifyItemsRemoved(0, 1);
                }
            } else {
                recoveryItem = item;
                if (dataObserver != null) {
                    ((HeaderWrapperAdapter) dataObserver).notifyItemUpdated(0);
                }
            }
        }

        if (recoveryItem == null) {
            recoveryItemView = null;
        }
    }

    @MainThread
    public void appendItems(List<AssetItemViewModel> items) {
        Logger2.assertTrue(ThreadManager.isMainThread());

        // A null list is ignored, while an empty one still notifies a zero-length insertion.
        if (items == null) {
            return;
        }

        int count = items.size();
        // This count includes the recovery row, so it is the adapter position of the first
        // appended item. For example, a recovery item plus 4 assets with 3 appended inserts at 5,
        // which is RecyclerView position 6.
        int oldCount = getItemCount();
        this.items.addAll(items);

        if (dataObserver != null) {
            ((HeaderWrapperAdapter) dataObserver).notifyItemsInserted(oldCount, count);
        }
    }

    private static class AssetItemViewHolder extends RecyclerView.ViewHolder {

        public AssetItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    private static class RecoveryViewHolder extends RecyclerView.ViewHolder {

        public RecoveryViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class BottomLoadingViewHolder extends RecyclerView.ViewHolder {

        public BottomLoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
