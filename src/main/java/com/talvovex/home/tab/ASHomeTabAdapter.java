/*
 * Supplies home tab pages to a RecyclerView, one full-size page per item. onCreateViewHolder maps
 * view types 0 to 4 to five tab container classes. Each is built with the adapter's context,
 * action handler and open params, and any other type gets a plain View instead. onBindViewHolder
 * hands the position and item to ASHomeTabWidgetBase pages and resets their open params. setItems
 * replaces the list contents and triggers a full rebind.
 */
package com.talvovex.home.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.home.OpenParams;
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer;
import com.talvovex.home.tab.editor.ASHomeEditorTabContainer;
import com.talvovex.home.tab.idea.ASHomeIdeaTabContainer;
import com.talvovex.home.tab.recommend.ASHomeRecommendTabContainer;
import com.talvovex.home.tab.space.ASHomeSpaceTabContainer;

import java.util.ArrayList;
import java.util.List;

import action.ActionHandler;

public class ASHomeTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ActionHandler actionHandler;
    private Context context;
    /**
     * This list is never reassigned; setItems clears and refills it in place.
     */
    private List<TabItem> items = new ArrayList();
    /**
     * Passed to each newly created tab and applied again to every tab page on each bind.
     */
    private OpenParams openParams;

    public static class TabViewHolder extends RecyclerView.ViewHolder {
        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public ASHomeTabAdapter(Context context2, ActionHandler actionHandler2, OpenParams openParams2) {
        this.context = context2;
        this.actionHandler = actionHandler2;
        this.openParams = openParams2;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<TabItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // Each TabItem's getViewType chooses the container class in onCreateViewHolder.
        return this.items.get(position).getViewType();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RecyclerView.LayoutParams layoutParams = !(viewHolder.itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) ? new RecyclerView.LayoutParams(-1, -1) : null;
        TabItem tabItem = null;
        // A position outside the list binds a null item instead of throwing.
        if (i >= 0 && i < this.items.size()) {
            tabItem = this.items.get(i);
        }
        View view = viewHolder.itemView;
        // Only ASHomeTabWidgetBase pages are bound; the plain fallback View is left as it is. Open
        // params are set after bind, so bind still sees the params from construction or the
        // previous bind.
        if (view instanceof ASHomeTabWidgetBase) {
            ((ASHomeTabWidgetBase) view).bind(i, tabItem);
            ((ASHomeTabWidgetBase) viewHolder.itemView).setOpenParams(this.openParams);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        Context context2 = this.context;
        ActionHandler actionHandler2 = this.actionHandler;
        OpenParams openParams2 = this.openParams;
        // These numbers are the values from TabItem.getViewType; for example, type 2 builds
        // ASHomeSpaceTabContainer.
        switch (viewType) {
            case 0:
                view = new ASHomeIdeaTabContainer(context2, actionHandler2, openParams2);
                break;
            case 1:
                view = new ASHomeCreateTabContainer(context2, actionHandler2, openParams2);
                break;
            case 2:
                view = new ASHomeSpaceTabContainer(context2, actionHandler2, openParams2);
                break;
            case 3:
                view = new ASHomeEditorTabContainer(context2, actionHandler2, openParams2);
                break;
            case 4:
                view = new ASHomeRecommendTabContainer(context2, actionHandler2, openParams2);
                break;
        }
        // An unknown type still produces a page, an empty View, so the holder never wraps null.
        if (view == null) {
            view = new View(this.context);
        }
        // -1 is MATCH_PARENT, so each tab fills the RecyclerView in both directions.
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        return new TabViewHolder(view);
    }

    public void setItems(List<TabItem> items2) {
        // A null argument leaves the adapter empty. The elements are copied into this list, so
        // later changes to the caller's list do not show up here.
        this.items.clear();
        if (items2 != null) {
            this.items.addAll(items2);
        }
        // Rebinds every page, since no per-item change is computed.
        notifyDataSetChanged();
    }
}
