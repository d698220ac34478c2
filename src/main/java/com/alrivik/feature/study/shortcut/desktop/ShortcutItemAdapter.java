/*
 * Shows a fixed list of shortcut items in a RecyclerView, each drawn by a
 * MeltaBexShortcutItemView. On bind, the holder's view gets the item's data and a fresh click
 * listener that first hands the item to clickCallback, if one is set, and then runs a
 * ClickStatRunnable through ThreadManager.execute. The adapter keeps its own copy of the items, so
 * later changes to the caller's list do not reach it.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class ShortcutItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ShortcutItem> items = new ArrayList<>();
    /**
     * Read when a click happens, so it may be assigned after items are bound; while null, clicks
     * skip the callback but the click stat is still sent.
     */
    public ValueCallback<ShortcutItem> clickCallback;

    public ShortcutItemAdapter(List<ShortcutItem> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ShortcutItem item = items.get(position);
        // Every holder comes from onCreateViewHolder, so this check only guards the cast.
        if (holder instanceof ShortcutItemViewHolder) {
            ((ShortcutItemViewHolder) holder).bind(item);
            ((ShortcutItemViewHolder) holder).setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onReceiveValue(item);
                    }
                    ThreadManager.execute(new ClickStatRunnable(item));
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one view type, so every holder wraps a MeltaBexShortcutItemView.
        MeltaBexShortcutItemView itemView = new MeltaBexShortcutItemView(parent.getContext());
        return new ShortcutItemViewHolder(itemView);
    }

    private static class ShortcutItemViewHolder extends RecyclerView.ViewHolder {

        private final MeltaBexShortcutItemView shortcutView;

        public ShortcutItemViewHolder(@NonNull MeltaBexShortcutItemView itemView) {
            super(itemView);
            shortcutView = itemView;
        }

        public void bind(ShortcutItem item) {
            this.shortcutView.bind(item);
        }

        public void setClickListener(View.OnClickListener listener) {
            shortcutView.setOnClickListener(listener);
        }
    }
}
