/*
 * A vertical LinearLayout holding one RecyclerView, laid out as a four-column grid with scrolling
 * turned off in both directions so the grid never scrolls by itself. setData swaps in a fresh
 * adapter over the given list. Each bound cell shows the item's image and name, and its taps go to
 * the listener, cast to SKMainPagePresenter.
 */
package com.meltabex.homepage.view.main.diamond;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltabex.homepage.model.diamond.SKHomeDiamondConfig;
import com.meltabex.homepage.view.main.NaviItemClickListener;
import com.meltabex.homepage.view.main.SKMainPagePresenter;
import com.meltabex.homepage.view.main.headnavi.fashion.SKFashionItemView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

import java.util.List;

public class DiamondNaviView extends LinearLayout implements DiamondNaviContract {

    private final RecyclerView recyclerView;

    private NaviItemClickListener listener;

    public DiamondNaviView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Four columns per row, so 10 items fill rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setData(List<SKHomeDiamondConfig.Item> list) {
        // Each call builds a new adapter over the caller's list instead of updating the old one;
        // the list is read directly, so it must be non-null.
        DiamondItemAdapter adapter = new DiamondItemAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListener(NaviItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter that binds SKFashionItemView cells to the items of one list, in list order.
     */
    class DiamondItemAdapter extends RecyclerView.Adapter {

        private final List<SKHomeDiamondConfig.Item> items;

        public DiamondItemAdapter(List<SKHomeDiamondConfig.Item> list) {
            items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SKFashionItemView itemView = (SKFashionItemView) ((DiamondItemViewHolder) holder).itemView;
            SKHomeDiamondConfig.Item item = items.get(position);
            itemView.setImage(item.image);
            itemView.setText(item.name);
            // The listener is read when the tap happens, so setListener may be called after
            // setData; a tap with no listener does nothing.
            itemView.setOnClickListener(view -> {
                if (null != listener) {
                    ((SKMainPagePresenter) listener).onDiamondItemClick(item);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SKFashionItemView itemView = new SKFashionItemView(parent.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = ResourceUtil.sDensity;
            // The 10dp above and below each cell sets the vertical spacing between grid rows.
            lp.topMargin = DimenUtil.dpToPx(10.0F);
            lp.bottomMargin = DimenUtil.dpToPx(10.0F);
            itemView.setLayoutParams(lp);
            DiamondItemViewHolder viewHolder = new DiamondItemViewHolder(itemView);
            return viewHolder;
        }
    }

    private static class DiamondItemViewHolder extends RecyclerView.ViewHolder {

        public DiamondItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
