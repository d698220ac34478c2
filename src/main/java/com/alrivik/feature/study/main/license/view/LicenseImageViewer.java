/*
 * Full-screen pager for browsing license photos: a horizontal RecyclerView with a PagerSnapHelper
 * shows one image path per page and loads each with Glide. The back key dismisses the viewer
 * through WindowHelper, and a click listener set on the viewer is also handed to the adapter for
 * the page containers.
 */
package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xfw.windowmanager.WindowHelper;

import java.util.ArrayList;
import java.util.List;

import display.DisplayUtil;

/**
 * 查看证件拍照图片的类
 */
public class LicenseImageViewer extends FrameLayout {

    private List<String> imagePaths = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private RecyclerView recyclerView;

    public LicenseImageViewer(@NonNull Context context) {
        super(context);
        recyclerView = new RecyclerView(getContext());
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        // Padding and child clipping are off, so pages can draw outside the list's padded area.
        recyclerView.addItemDecoration(new ImageItemDecoration(this));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = DisplayUtil.dpToPx(176f);
        addView(recyclerView, layoutParams);

        imageAdapter = new ImageAdapter();
        // setImages copies the list, so the adapter keeps its own snapshot of imagePaths.
        imageAdapter.setImages(imagePaths);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The snap helper settles each fling on a single page, since every page fills the list.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    private void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on key down only: it dismisses the viewer and consumes the event, while
        // other keys take the default path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    WindowHelper.dismiss(this);
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Containers take the listener in onCreateViewHolder, so only pages created after this
        // call get it.
        imageAdapter.setItemClickListener(l);
    }

    /**
     * Adapter over its own copy of the paths; itemWidth and itemHeight hold the parent's measured
     * size from the most recent holder creation, 0 before the list is measured.
     */
    protected class ImageAdapter extends RecyclerView.Adapter {
        private int itemWidth;
        private int itemHeight;

        /**
         * The page width measured when the holder was created.
         */
        static int getItemWidth(ImageAdapter adapter) {
            return adapter.itemWidth;
        }

        /**
         * The page height measured when the holder was created.
         */
        static int getItemHeight(ImageAdapter adapter) {
            return adapter.itemHeight;
        }
        private List<String> imagePaths = new ArrayList<>();
        private OnClickListener itemClickListener;

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        public void setImages(List<String> images) {
            imagePaths.clear();
            // Replaces the contents without notifying the RecyclerView; the change shows once the
            // adapter is attached or next refreshed.
            imagePaths.addAll(images);
        }

        public void setItemClickListener(OnClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < 0 || position >= getItemCount()) return;

            String image = imagePaths.get(position);
            FrameLayout itemContainer = (FrameLayout) holder.itemView;
            // Child 0 is the ImageView added in onCreateViewHolder.
            ImageView imageView = (ImageView) itemContainer.getChildAt(0);
            // An empty or null path starts no load and leaves the view as it was.
            if (!TextUtils.isEmpty(image)) {
                Glide.with(getContext()).load(image)
                        .into(new ScaledImageTarget(this, imageView, imageView));
            }
        }

        @Override
        public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Pages take the RecyclerView's own size, and that measured size is kept for the
            // getters above.
            itemWidth = parent.getMeasuredWidth();
            itemHeight = parent.getMeasuredHeight();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setOnClickListener(itemClickListener);
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // ViewHolder is abstract, so an empty anonymous subclass wraps the container.
            return new RecyclerView.ViewHolder(frameLayout) {
            };
        }
    }
}
