/*
 * Backs a horizontal strip of chips: each position gets a WelleVexFuncItemView that is bound from
 * a FuncItemModel and the current selection index. A click sets or clears the single selection,
 * rebinds every row with payload 1 so only state and not layout is redone, reports a stat for the
 * mellaZoModel chip, and passes the click to the SelectChangeListener. Items are replaced by
 * setItems without any notify call, so the owner must notify afterwards, as
 * WelleVexFuncListWidget.setData does.
 */
package com.talvovex.wellevex.tab.common.func;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import app.sysinfo.DimenUtil;
import app.ui.widget.ThrottledClickListener;
import action.ActionHandler;
import search.tools.MellaZoSwitch;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FuncItemModel> items = new ArrayList<>();
    /**
     * Index of the selected chip, or -1 for none; every bind reads it to choose the background.
     */
    private int selectedIndex = -1;
    private int itemHeight = DimenUtil.dpToPx(28);
    private ActionHandler page;
    private String source;

    public FuncAdapter(String source, ActionHandler page) {
        this.page = page;
        this.source = source;
        //设置Id
        setHasStableIds(true);
    }

    public int getItemCount() {
        // A null list from setItems counts as empty.
        return items != null ? items.size() : 0;
    }

    public long getItemId(int position) {
        return position;
    }

    public FuncItemModel getItem(int pos) {
        // Returns null rather than throwing for a position at or past the end of the list.
        return items != null && items.size() > pos ? items.get(pos) : null;
    }

    public interface SelectChangeListener {
        void onItemSelected(View itemView, FuncItemModel model, int index);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    private SelectChangeListener selectListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WelleVexFuncItemView funcView = new WelleVexFuncItemView(parent.getContext(), source);
        funcView.setMinimumHeight(itemHeight);
        return new ItemHolder(funcView);
    }

    public void setItems(List<FuncItemModel> items) {
        this.items = items;
    }

    public void setSelectListener(SelectChangeListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        ItemHolder itemHolder = (ItemHolder) holder;
        FuncItemModel item = items.size() > position ? items.get(position) : null;
        itemHolder.funcView.bind(selectedIndex, position, item);
        // Payload 1 comes from the click refresh and skips the layout step; an empty payload list,
        // as after clearSelection or setData, redoes it.
        boolean ifRefresh = payloads.isEmpty() || (int) payloads.get(0) != 1;

        if (ifRefresh) {
            // Only the first and last chips get the outer margin, 10dp on the mixed panel and 20dp
            // otherwise; inner gaps are a 4dp right margin, and a lone chip gets the outer margin
            // on both sides.
            int margin = DimenUtil.dpToPx(WelleVexHelper.isMixedPanelEnabled() ? 10 : 20);
            ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(-2, -2);
            layoutParams.leftMargin = position == 0 ? margin : 0;
            layoutParams.rightMargin = position == items.size() - 1 ? margin : DimenUtil.dpToPx(4);
            layoutParams.height = this.itemHeight;
            itemHolder.funcView.setLayoutParams(layoutParams);
        }

        boolean ifDim = false;
        if (item != null && MellaZoSwitch.isEnabled()) {
            // The origin title is read from the AI video config for the ai_video source and from
            // the MellaZo config for every other source.
            if ("ai_video".equals(source)) {
                ifDim = "size".equals(item.key) && AiVideoConfigManager.getInstance().getSizeTitle("origin").equals(item.text);
            } else {
                ifDim = "mellaZoScale".equals(item.key) && MellaZoConfigManager.getInstance().getSizeTitle("origin").equals(item.text);
            }
        }

        // The mellaZoModel chip is always dimmed, as is the size chip showing the origin title when
        // the switch is on.
        if (ifDim || item != null && "mellaZoModel".equals(item.key)) {
            ifDim = true;
        }

        itemHolder.funcView.setAlpha(ifDim ? 0.6F : 1.0F);
        boolean finalIfDim = ifDim;
        itemHolder.funcView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Clicking headTailFrame or a dimmed chip leaves nothing selected; any other chip
                // replaces the selection.
                if (item != null && "headTailFrame".equals(item.key) || finalIfDim) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }

                if (getItemCount() > 0) {
                    // Rebinding every row with payload 1 repaints both the old and the new
                    // selected chip without touching margins.
                    for (int i = 0; i < getItemCount(); ++i) {
                        notifyItemChanged(i, 1);
                    }
                }

                if (item != null &&
                        "mellaZoModel".equalsIgnoreCase(item.key)) {
                    WelleVexStatKt.reportModelClick(WelleVexHelper.queryPanelData(page), "quark");
                }

                if (selectListener != null) selectListener.onItemSelected(itemHolder.funcView, item, position);
            }
        });
    }

    /**
     * Empty because RecyclerView binds through the payload overload above.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    public void clearSelection() {
        // With no payload, every chip also redoes its margins.
        this.selectedIndex = -1;
        this.notifyDataSetChanged();
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        public WelleVexFuncItemView funcView;

        public ItemHolder(@NonNull WelleVexFuncItemView itemView) {
            super(itemView);
            funcView = itemView;
        }
    }
}
