package com.meltabex.homepage.view.main.asset;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 滚动状态监听器
 * <p>
 * 滚动状态变化时，若委托适配器实现了 AssetLifecycleListener，则通知它。
 * </p>
 */
class ScrollStateListener extends RecyclerView.OnScrollListener {

    /**
     * 关联的 HeaderWrapperAdapter
     */
    final HeaderWrapperAdapter adapter;

    /**
     * 构造函数
     *
     * @param adapter 关联的适配器
     */
    ScrollStateListener(HeaderWrapperAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 当滚动状态改变时回调
     *
     * @param recyclerView 关联的 RecyclerView
     * @param state        新的滚动状态
     */
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
        // Every scroll state change, not just idle, tells the delegate that scrolling finished.
        super.onScrollStateChanged(recyclerView, state);

        // 检查委托适配器是否实现了 AssetLifecycleListener 接口
        if (HeaderWrapperAdapter.getDelegate(adapter) instanceof AssetLifecycleListener) {
            ((AssetLifecycleListener) HeaderWrapperAdapter.getDelegate(adapter)).onFinished();
        }
    }
}
