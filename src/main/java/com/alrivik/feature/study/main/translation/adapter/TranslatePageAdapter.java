/*
 * Horizontal pager showing one page image at a time, followed by an add-more page once at least
 * one page exists. attachToRecyclerView2 installs a horizontal LinearLayoutManager and a
 * PagerSnapHelper and sets this adapter, and getCurrentPosition relies on both. Each page is shown
 * in a TranslateImageViewContainer whose contents a subclass fills in bindPage; recycled
 * containers are reset, and taps on a page or on the add-more page reach the PageActionListener if
 * one is set.
 */
package com.alrivik.feature.study.main.translation.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.view.AddMorePageView;

import java.util.ArrayList;
import java.util.List;

import click.SafeClickListener;

public abstract class TranslatePageAdapter extends RecyclerView.Adapter {
    private final static int VIEW_TYPE_PAGE = 1;
    private final static int VIEW_TYPE_ADD_MORE = 2;
    /**
     * The adapter's own list; setPages replaces its contents in place and getPages returns this
     * same list.
     */
    private List<ImageItem2> pages = new ArrayList<>();
    private PageActionListener listener;

    // one extra trailing item for the "add more" page
    @Override
    public int getItemCount() {
        // No pages gives no items at all, add-more page included; three pages give four items, 0
        // to 2 pages and 3 the add-more page.
        return pages.isEmpty() ? 0 : pages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last page is the add-more item.
        if (position == pages.size()) {
            return VIEW_TYPE_ADD_MORE;
        }
        return VIEW_TYPE_PAGE;
    }

    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    private RecyclerView recyclerView;

    /**
     * Must be called before getCurrentPosition, which uses the layout manager, snap helper and
     * view set here.
     */
    public void attachToRecyclerView2(RecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public List<ImageItem2> getPages() {
        return pages;
    }

    public int getCurrentPosition() {
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return 0;
        }
        // An unplaced holder reports -1 (RecyclerView.NO_POSITION), which is raised to 0; with no
        // snapped view the result is also 0.
        return Math.max(0, recyclerView.findContainingViewHolder(snapView).getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_ADD_MORE) {
            return;
        }
        PageViewHolder pageViewHolder = (PageViewHolder) holder;
        // Uses the holder's adapter position and skips binding when it is -1 or past the last
        // page.
        int index = holder.getAdapterPosition();
        if (index >= 0 && index < pages.size()) {
            TranslateImageViewContainer container = pageViewHolder.container;
            bindPage(pages.get(index), container);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ADD_MORE) {
            final AddMorePageView addMorePageView = new AddMorePageView(parent.getContext());
            addMorePageView.setClickListener(v -> {
                // The listener is read at click time, so one set after the view was created still
                // applies.
                if (listener != null) {
                    listener.onAddMoreClick();
                }
            });
            return new RecyclerView.ViewHolder(addMorePageView) {
            };
        }

        TranslateImageViewContainer container = new TranslateImageViewContainer(parent.getContext());
        container.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return new PageViewHolder(container);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Only page holders need cleanup; add-more holders keep no state.
        if (holder instanceof PageViewHolder) {
            PageViewHolder adHolder = (PageViewHolder) holder;
            adHolder.container.resetState();
            adHolder.container.hideLoading();
        }
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        TranslateImageViewContainer container;

        public PageViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (TranslateImageViewContainer) itemView;
        }
    }

    abstract public void bindPage(ImageItem2 imageItem2, TranslateImageViewContainer container);

    public void setListener(PageActionListener pageActionListener) {
        this.listener = pageActionListener;
    }

    /**
     * No change notification is sent here; the caller has to notify the adapter afterwards.
     */
    public void setPages(List<ImageItem2> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
    }
}
