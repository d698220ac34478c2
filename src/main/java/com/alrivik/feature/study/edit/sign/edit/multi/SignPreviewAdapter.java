/*
 * RecyclerView adapter that shows one SignPreviewItemView per page item, using the caller's list
 * reference directly. Each view is created with the view model and the multi-sign context, then
 * bound with its page, its position and the total count. Bound views are tracked in a set so that
 * resetPages and releaseViews can reset all of them. When RecyclerView recycles a view,
 * onViewRecycled resets it and removes it from the set.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.MultiSignNameWindowModel;
import com.alrivik.feature.study.edit.sign.SignNameContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SignPreviewAdapter extends RecyclerView.Adapter {

    private final List<MultiSignEditItem> pages;
    private final MultiSignNameWindowModel viewModel;
    private final MultiSignNameContext context;
    /**
     * Holds the views bound and not yet recycled; because it is a HashSet, rebinding the same view
     * keeps a single entry.
     */
    private final HashSet<SignPreviewItemView> holders;

    public SignPreviewAdapter(List<MultiSignEditItem> pages, MultiSignNameWindowModel viewModel, SignNameContext context) {
        this.pages = pages;
        this.viewModel = viewModel;
        // The cast throws ClassCastException when the given context is not a MultiSignNameContext.
        this.context = (MultiSignNameContext) context;
        this.holders = new HashSet();
    }

    @Override
    public int getItemCount() {
        List<MultiSignEditItem> localPages = this.pages;
        int res = localPages.size();
        return res;
    }

    /**
     * Returns null instead of throwing for positions outside 0..size-1, for example -1 or size.
     */
    public MultiSignEditItem getPage(int position) {
        if (position >= 0) {
            List<MultiSignEditItem> pages = this.pages;
            if (position < pages.size())
                return pages.get(position);
        }
        return null;
    }

    public void resetPages(int width, int height, int oldWidth, int oldHeight) {

        HashSet<SignPreviewItemView> holders = this.holders;

        // Bound views are reset first, then every page's position is set to 0,0, and
        // notifyDataSetChanged makes RecyclerView rebind all items.
        for (SignPreviewItemView holder : holders) {
            holder.reset();
        }

        Iterator<MultiSignEditItem> iterator = this.pages.iterator();
        MultiSignEditItem item = null;

        while (iterator.hasNext()) {
            item = iterator.next();
            int x = 0;
            int y = 0;
            item.setPosition(x, y);
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every tracked view and forgets them all; views bound afterwards are tracked again by
     * onBindViewHolder.
     */
    public void releaseViews() {
        HashSet<SignPreviewItemView> holders = this.holders;
        Iterator<SignPreviewItemView> iterator = holders.iterator();
        SignPreviewItemView view = null;
        while (iterator.hasNext()) {
            view = iterator.next();
            view.reset();
        }
        this.holders.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SignPreviewHolder previewHolder = (SignPreviewHolder) holder;
        View view = previewHolder.itemView;
        SignPreviewItemView itemView = (SignPreviewItemView) view;
        MultiSignEditItem page = pages.get(position);
        // Each view receives the total item count alongside its own position.
        int count = getItemCount();
        itemView.bind(page, position, count);
        HashSet<SignPreviewItemView> holders = this.holders;
        holders.add(itemView);
    }

    @Override
    @androidx.annotation.NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        Context context = parent.getContext();
        SignPreviewItemView view = new SignPreviewItemView(context, viewModel, this.context);
        SignPreviewHolder holder = new SignPreviewHolder(view);
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        RecyclerView.ViewHolder h = holder;
        super.onViewRecycled(holder);
        View view = h.itemView;
        SignPreviewItemView itemView = (SignPreviewItemView) view;
        // Recycled views are reset and dropped from the set, so resetPages and releaseViews only
        // touch views that are currently bound.
        itemView.reset();
        HashSet<SignPreviewItemView> holders = this.holders;
        holders.remove(itemView);
    }
}
