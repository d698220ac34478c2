/*
 * Feeds login guide rows into a host RecyclerView. setData copies the items of a LoginStateInfo,
 * and each row binds one GuideLoginState onto an SKLoginStyleGuideView, the only view type. The
 * presenter given through setPresenter2 is handed to each view created. After each data change,
 * the HeaderWrapperAdapter registered as listener is told the previous item count.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.view.main.asset.AssetAdapterListener;
import com.meltabex.homepage.view.main.asset.HeaderWrapperAdapter;

import guide.GuideAdapter;
import guide.GuidePresenter;
import guide.LoginStateInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginStyleGuideAdapter implements GuideAdapter<GuideLoginState> {
    // 适配器改变监听
    @Nullable
    private AssetAdapterListener changeListener;
    /**
     * Set through setPresenter2 from LoginStyleGuide's constructor. If it is unset when
     * createViewHolder runs, views receive null.
     */
    private SKLoginStyleGuidePresenter presenter;
    /**
     * The adapter's own copy of the guide items; positions passed to bindViewHolder index into it.
     */
    private final List<GuideLoginState> items = new ArrayList<>();

    private static class GuideViewHolder extends RecyclerView.ViewHolder {
        public GuideViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void bindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position, @androidx.annotation.NonNull List<Object> payloads) {
        // Holders not made by createViewHolder below are ignored.
        if (holder instanceof GuideViewHolder) {
            SKLoginStyleGuideView view = (SKLoginStyleGuideView) holder.itemView;
            GuideLoginState data = items.get(position);
            view.updateState(data);
        }
    }

    /**
     * Holds only the most recently created guide view, so release finishes that one and no earlier
     * view.
     */
    SKLoginStyleGuideView guideView;

    @Override
    public RecyclerView.ViewHolder createViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 1 yields a holder. getItemViewType always returns 1; any other type would
        // return null.
        if (viewType == 1) {
            guideView = new SKLoginStyleGuideView(parent.getContext());
            guideView.setPresenter(presenter);
            guideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new GuideViewHolder(guideView);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void release() {
        if (guideView != null) {
            guideView.onFinished();
        }
    }

    @Override
    public void setAdapterListener(@Nullable AssetAdapterListener listener) {
        this.changeListener = listener;
    }

    public void setPresenter2(GuidePresenter<GuideLoginState> presenter) {
        this.presenter = (SKLoginStyleGuidePresenter) presenter;
    }

    public void setData(LoginStateInfo<GuideLoginState> data) {
        // The size is captured before clearing so the listener can be told how many rows there
        // were. Null data or a null item list leaves the adapter empty.
        int oldSize = items.size();
        items.clear();
        if (data != null && data.getItems() != null) {
            List<GuideLoginState> list = data.getItems();
            items.addAll(list);
        }
        // The registered listener must be a HeaderWrapperAdapter, or the cast throws.
        if (changeListener != null) {
            ((HeaderWrapperAdapter) changeListener).refreshItems(oldSize);
        }
    }
}
