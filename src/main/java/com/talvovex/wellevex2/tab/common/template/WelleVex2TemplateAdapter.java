/*
 * Feeds a list of template entries into a RecyclerView, with one text chip view per row. Each
 * position's entry is bound into its chip. A click first reports a statistics event: an edit event
 * for entries flagged as go-edit, otherwise a template-card event for the panel type. It then
 * passes the entry and position to the registered listener. The list is replaced whole through
 * setItems, and the caller must notify the adapter itself.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

import java.util.ArrayList;
import java.util.List;

import action.ActionHandler;
import app.ui.widget.HomeClickListener;

public class WelleVex2TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String panelType = "ai_image";
    private WelleVex2TemplateItemClickListener itemClickListener;
    private Context context;
    private ActionHandler observer;
    private List<WelleVex2TemplateData> items = new ArrayList();

    public WelleVex2TemplateAdapter(Context context, ActionHandler observer, String panelType) {
        this.context = context;
        this.observer = observer;
        this.panelType = panelType;
        // Stable ids are on, but getItemId returns the position, so an id names a slot rather than
        // a particular entry.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        List<WelleVex2TemplateData> list = items;
        // A null list counts as empty instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public WelleVex2TemplateData getItem(int i) {
        List<WelleVex2TemplateData> list = items;
        // Negative or out-of-range positions, or a null list, give null rather than throwing, so
        // binding and clicks must accept a null entry.
        if (list != null && i >= 0 && i < list.size()) {
            return items.get(i);
        }
        return null;
    }

    public void setItemClickListener(WelleVex2TemplateItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItems(List<WelleVex2TemplateData> items) {
        // The reference is stored as passed and no change notification is sent here.
        this.items = items;
    }

    public final void onItemClick(WelleVex2TemplateData item, int position) {
        // A null entry skips the report, but the listener below is still called with null.
        if(item != null) {
            if(item.isGoEditItem) {
                WelleVexStatKt.reportCreateEditEvent(WelleVexHelper.queryPanelData(observer), true);
            } else {
                WelleVexStatKt.reportTemplateCardData(panelType, WelleVexHelper.queryPanelData(observer), item, true);
            }
        }
        WelleVex2TemplateItemClickListener listener = itemClickListener;
        if(listener != null) {
            listener.onItemClick(item, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        WelleVex2TemplateData item = getItem(position);
        View itemView = viewHolder.itemView;
        if(itemView instanceof WelleVex2TemplateTextItemView) {
            ((WelleVex2TemplateTextItemView)itemView).bind(item, position);
        }
        // A new throttled listener is set on every bind and captures the entry and position as
        // they were at bind time.
        viewHolder.itemView.setOnClickListener(new HomeClickListener() {
            @Override
            public void onThrottledClick(View view) {
                WelleVex2TemplateData data = item;
                int index = position;
                WelleVex2TemplateAdapter.this.onItemClick(data, index);
            }
        });

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same chip, built with this adapter's panel type so the chip's
        // credit rule matches the panel.
        WelleVex2TemplateTextItemView textItemView = new WelleVex2TemplateTextItemView(context, panelType);
        return new RecyclerView.ViewHolder(textItemView) {
        };
    }
}
