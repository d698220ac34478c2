/*
 * Wraps an AssetRecyclerAdapter and puts one header view at position 0 of the RecyclerView, so
 * every delegate position is the RecyclerView position minus one. View types, holder creation and
 * binding are forwarded with that offset, and the notify helpers add one to indexes the delegate
 * reports. The delegate sends its changes back through AssetAdapterListener calls such as
 * refreshItems. setDelegate compares the old and new delegates' counts, and setHeaderView has to
 * run before the header row is first created.
 */
package com.meltabex.homepage.view.main.asset;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.context2.Logger2;

import java.util.List;

/**
 * 带 Header 的适配器包装类
 * <p>
 * 在委托适配器的基础上添加一个固定的 Header View（在列表顶部）。
 * 支持 Header 和子项的独立管理，提供精细的更新方法。
 */
public class HeaderWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AssetAdapterListener {

    /**
     * 委托的 AssetRecyclerAdapter，用于处理实际数据项
     */
    @Nullable
    private AssetRecyclerAdapter adapterDelegate;

    /**
     * Header View
     */
    private View headerView;

    /**
     * Static accessor that lets ScrollStateListener reach the private delegate.
     */
    static AssetRecyclerAdapter getDelegate(HeaderWrapperAdapter adapter) {
        return adapter.adapterDelegate;
    }

    @Override
    public int getItemCount() {
        // 总数 = Header(1) + 委托适配器的项数
        return 1 + ((adapterDelegate != null) ? adapterDelegate.getItemCount() : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header 使用特殊的 viewType
        if (viewType == 1024) {
            // A view can have only one parent. If the header is still attached from an earlier
            // holder it is detached first, so addView does not throw.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            // Header 包装在 FrameLayout 中
            ViewGroup wrapper = new FrameLayout(parent.getContext());
            wrapper.addView(headerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            HeaderViewHolder vh = new HeaderViewHolder(wrapper);
            vh.setIsRecyclable(false); // Header 不参与回收
            return vh;
        } else {
            // 数据项交由委托适配器处理
            if (adapterDelegate != null) {
                return adapterDelegate.createViewHolder(parent, viewType);
            } else {
                // Without a delegate only the header row exists. Logger2.fail reports the
                // non-header type and null is returned.
                Logger2.fail();
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List<Object> payloads) {
        // Header 不需要特殊绑定，数据项交由委托适配器处理
        if (position == 0) {
            return;
        }
        // 调整 position 后调用委托适配器
        if (adapterDelegate != null) {
            adapterDelegate.bindViewHolder(holder, position - 1, payloads);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 空实现，使用 payloads 版本处理
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1024;
        }
        // With no delegate the count is 1, so only position 0 is asked and INVALID_TYPE is never
        // used for a real row.
        return (adapterDelegate != null) ? adapterDelegate.getItemViewType(position - 1) : RecyclerView.INVALID_TYPE;
    }

    /**
     * 刷新整个列表
     */
    public void refreshItems(int oldItemCount) {
        // oldItemCount is the delegate's count before its change. For example, with 5 before and 2
        // after, delegate rows 0 to 1 (RecyclerView 1 to 2) change and 3 rows are removed from
        // delegate index 2 (RecyclerView 3 to 5).
        int newItemCount = (adapterDelegate != null) ? adapterDelegate.getItemCount() : 0;
        int dataSize = Math.min(oldItemCount, newItemCount);
        int insertCount = Math.abs(oldItemCount - newItemCount);

        // 更新已有的数据项
        if (dataSize > 0) {
            // 从 position = 1 开始更新（跳过 Header）
            super.notifyItemRangeChanged(1, dataSize);
        }

        // 处理数据项数量变化
        if (newItemCount > oldItemCount) {
            // 数据项增加，插入新项
            notifyItemsInserted(dataSize, insertCount);
        } else if (newItemCount < oldItemCount) {
            // 数据项减少，移除多余项
            notifyItemsRemoved(dataSize, insertCount);
        }
    }

    /**
     * 通知更新单个项
     *
     * @param index 委托适配器中的项索引
     */
    public void notifyItemUpdated(int index) {
        // 调整索引以跳过 Header
        super.notifyItemChanged(index + 1);
    }

    /**
     * 通知插入多个项
     *
     * @param start 委托适配器中的起始索引
     * @param count 插入项数
     */
    public void notifyItemsInserted(int start, int count) {
        // 调整起始索引以跳过 Header
        super.notifyItemRangeInserted(start + 1, count);
    }

    /**
     * 通知移除多个项
     *
     * @param start 委托适配器中的起始索引
     * @param count 移除项数
     */
    public void notifyItemsRemoved(int start, int count) {
        // 调整起始索引以跳过 Header
        super.notifyItemRangeRemoved(start + 1, count);
    }

    /**
     * 设置委托适配器
     *
     * @param delegate 新的委托适配器
     */
    public void setDelegate(@Nullable AssetRecyclerAdapter delegate) {
        // Delegates are compared by reference, so setting the same delegate again sends nothing.
        if (adapterDelegate != delegate) {
            AssetRecyclerAdapter oldDelegate = adapterDelegate;
            adapterDelegate = delegate;

            // When the new delegate is null the old one cannot also be null, because the two
            // differ, so oldDelegate can be read here.
            if (adapterDelegate == null) {
                // 新委托为空，移除所有数据项
                if (oldDelegate.getItemCount() > 0) {
                    notifyItemsRemoved(0, oldDelegate.getItemCount());
                }
            } else if (oldDelegate == null) {
                // 旧委托为空，插入所有数据项
                if (adapterDelegate.getItemCount() > 0) {
                    notifyItemsInserted(0, adapterDelegate.getItemCount());
                }
            } else {
                // 新旧委托均存在，进行增量更新
                int dataSize = Math.min(oldDelegate.getItemCount(), adapterDelegate.getItemCount());
                int changeCount = Math.abs(oldDelegate.getItemCount() - adapterDelegate.getItemCount());

                // 更新已有的数据项
                if (dataSize > 0) {
                    super.notifyItemRangeChanged(1, dataSize);
                }

                // 处理数据项数量变化
                if (adapterDelegate.getItemCount() > oldDelegate.getItemCount()) {
                    notifyItemsInserted(dataSize, changeCount);
                } else if (adapterDelegate.getItemCount() < oldDelegate.getItemCount()) {
                    notifyItemsRemoved(dataSize, changeCount);
                }
            }
        }
    }

    /**
     * 设置 Header View
     *
     * @param headerView Header View
     */
    public void setHeaderView(@NonNull View headerView) {
        // Assigned before the notification so that a header holder created afterwards wraps this
        // view.
        this.headerView = headerView;
        this.notifyItemChanged(0);
    }

    /**
     * Header ViewHolder
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
