/*
 * Full-screen image pager: a horizontal RecyclerView with PagerSnapHelper shows one image per
 * page, loaded by Glide from a list of URLs. setImageList replaces the list and jumps to a page.
 * The back key dismisses the viewer through WindowHelper, and a click listener set on the viewer
 * is also handed to the pages. When the adapter creates a page it records the list's measured
 * width and height, which AdapterImageTarget reads to size each loaded image.
 */
package com.alrivik.feature.study.quanovel.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.StatusBarHelper;

import app.sysinfo.DimenUtil;

import com.bumptech.glide.Glide;
import com.xfw.windowmanager.WindowHelper;

import toastcallback.BookshelfToastCallback;

import java.util.ArrayList;
import java.util.List;

public class ImageViewer extends FrameLayout {

    private List<String> imageList = new ArrayList<>();
    private RecyclerView recyclerView;
    private PhotoPagerAdapter adapter;
    /**
     * Measured height of the RecyclerView, written by the adapter on each page creation and zero
     * before the first one; it caps image height.
     */
    private int viewHeight;

    public ImageViewer(@NonNull Context context) {
        super(context);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Leaves the status bar clear at the top and 120dp free at the bottom.
        layoutParams.topMargin = StatusBarHelper.getStatusBarHeight();
        layoutParams.bottomMargin = DimenUtil.dpToPx(120.0f);
        addView(recyclerView, layoutParams);

        adapter = new PhotoPagerAdapter();
        adapter.setImages(imageList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    static int getViewHeight(ImageViewer viewer) {
        return viewer.viewHeight;
    }

    public void setImageList(List<String> list, int position) {
        imageList.clear();
        imageList.addAll(list);
        adapter.setImages(imageList);
        adapter.notifyDataSetChanged();
        // Posted so the scroll runs after the data change has been laid out.
        recyclerView.post(() -> recyclerView.scrollToPosition(position));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down half of a back press dismisses the viewer, and the event is consumed so it
        // goes no further.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                WindowHelper.dismiss(this);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // The adapter reads this listener when it creates a page, so pages made before this call
        // keep the earlier listener.
        adapter.setClickListener(l);
    }

    protected class PhotoPagerAdapter extends RecyclerView.Adapter {

        private List<String> images = new ArrayList<>();
        private OnClickListener clickListener;
        private int itemWidth;

        static int getItemWidth(PhotoPagerAdapter adapter) {
            return adapter.itemWidth;
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        /**
         * Copies the list, so later changes to the caller's list do not show until the next call.
         */
        public void setImages(List<String> list) {
            images.clear();
            images.addAll(list);
        }

        public void setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // An empty or null URL starts no load, so a reused view keeps whatever image it showed
            // before.
            if (position >= 0 && position < getItemCount()) {
                final String url = images.get(position);
                FrameLayout wrap = (FrameLayout) holder.itemView;
                final ImageView imageView = (ImageView) wrap.getChildAt(0);
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(getContext())
                            .load(url)
                            .into(new AdapterImageTarget(this, imageView, imageView, ImageViewer.this));
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each new page stores the parent's current measured size, which AdapterImageTarget
            // uses for its width and height limits.
            itemWidth = parent.getMeasuredWidth();
            viewHeight = parent.getMeasuredHeight();
            final ImageView imageView = new ImageView(getContext());
            // A clickable image takes clicks on itself, so the wrapper's listener only receives
            // taps outside the image.
            imageView.setOnClickListener(new BookshelfToastCallback());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout wrap = new FrameLayout(getContext());
            wrap.setOnClickListener(clickListener);
            // Full width with wrapped height, centered, so the image's height comes from
            // AdapterImageTarget.
            wrap.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            wrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(wrap) {
            };
        }
    }
}
