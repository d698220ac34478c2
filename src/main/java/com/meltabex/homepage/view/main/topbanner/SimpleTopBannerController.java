package com.meltabex.homepage.view.main.topbanner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.view.main.TopBannerListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Top banner of the home page: one page per banner item (its lottie animation or image on its
 * background colour) in a horizontal pager. While the banner is visible and active, and the page is
 * resumed, it turns to the next banner every few seconds when the data asks for looping (and this
 * controller was made with auto play); scrolling the asset list below pauses the loop. Each banner
 * is reported exposed once per data when it is shown while active; a tap reports a click.
 */
public class SimpleTopBannerController extends TopBannerController {

    private static final long LOOP_INTERVAL_MS = 4000L;

    private final FrameLayout rootView;
    private final ViewPager2 pager;
    private final BannerAdapter adapter = new BannerAdapter();
    private final boolean autoPlay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> exposedIds = new HashSet<>();

    @Nullable
    private SKTopBannerData data;
    @Nullable
    private TopBannerListener listener;
    private boolean visible = true;
    private boolean active;
    private boolean resumed;
    private boolean listScrolling;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getItemCount();
            if (count > 1 && canLoop()) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            scheduleLoop();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            listScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            scheduleLoop();
        }
    };

    public SimpleTopBannerController(Context context, Lifecycle lifecycle, boolean autoPlay) {
        this.autoPlay = autoPlay;
        rootView = new FrameLayout(context);
        pager = new ViewPager2(context);
        pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                exposeCurrent();
            }
        });
        rootView.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setVisibility(View.GONE);
        if (lifecycle != null) {
            lifecycle.addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    resumed = true;
                    exposeCurrent();
                    scheduleLoop();
                }

                @Override
                public void onPause(@NonNull LifecycleOwner owner) {
                    resumed = false;
                    scheduleLoop();
                }

                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    handler.removeCallbacks(loopTask);
                }
            });
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public void setData(@Nullable SKTopBannerData data) {
        this.data = data;
        exposedIds.clear();
        List<SKTopBannerItem> items = data != null && data.getItems() != null ? data.getItems() : new ArrayList<>();
        adapter.setItems(items);
        updateVisibility();
        if (!items.isEmpty()) {
            int initIndex = data.getInitIndex();
            pager.setCurrentItem(initIndex >= 0 && initIndex < items.size() ? initIndex : 0, false);
        }
        exposeCurrent();
        scheduleLoop();
    }

    @Override
    public void setListener(@Nullable TopBannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDragging(boolean enabled) {
        pager.setUserInputEnabled(enabled);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        updateVisibility();
        scheduleLoop();
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        exposeCurrent();
        scheduleLoop();
    }

    private void updateVisibility() {
        rootView.setVisibility(visible && adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean canLoop() {
        return autoPlay && data != null && data.isAutoLoop() && visible && active && resumed && !listScrolling;
    }

    private void scheduleLoop() {
        handler.removeCallbacks(loopTask);
        if (canLoop() && adapter.getItemCount() > 1) {
            handler.postDelayed(loopTask, LOOP_INTERVAL_MS);
        }
    }

    private void exposeCurrent() {
        SKTopBannerData current = data;
        TopBannerListener l = listener;
        if (current == null || l == null || !visible || !active) {
            return;
        }
        SKTopBannerItem item = adapter.getItem(pager.getCurrentItem());
        if (item == null) {
            return;
        }
        String key = item.getBannerId() != null ? item.getBannerId() : String.valueOf(pager.getCurrentItem());
        if (exposedIds.add(key)) {
            l.onTopBannerExpose(current, item);
        }
    }

    private void onItemClick(SKTopBannerItem item) {
        SKTopBannerData current = data;
        if (current != null && listener != null && item != null) {
            listener.onTopBannerClick(current, item);
        }
    }

    private final class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<SKTopBannerItem> items = new ArrayList<>();

        void setItems(List<SKTopBannerItem> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Nullable
        SKTopBannerItem getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            page.removeAllViews();
            final SKTopBannerItem item = items.get(position);
            if (!TextUtils.isEmpty(item.getBgColor())) {
                try {
                    page.setBackgroundColor(Color.parseColor(item.getBgColor()));
                } catch (IllegalArgumentException ignore) {
                    page.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                page.setBackgroundColor(Color.TRANSPARENT);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (item.getLottieComposition() != null) {
                LottieAnimationView lottieView = new LottieAnimationView(page.getContext());
                if (item.isHardwareAcc()) {
                    lottieView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                lottieView.setComposition(item.getLottieComposition());
                lottieView.setRepeatCount(-1);
                lottieView.playAnimation();
                page.addView(lottieView, lp);
            } else {
                ImageView imageView = new ImageView(page.getContext());
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Object source = !TextUtils.isEmpty(item.getImagePath()) ? item.getImagePath() : item.image;
                if (source != null) {
                    Glide.with(imageView).load(source).into(imageView);
                }
                page.addView(imageView, lp);
            }
            page.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
