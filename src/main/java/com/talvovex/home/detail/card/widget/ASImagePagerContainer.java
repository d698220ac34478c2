package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talvovex.home.ASHomeUtil;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateImage;
import com.alrivik.feature.solvirex.viewpager.PagerAdapterBase;
import com.alrivik.feature.solvirex.viewpager.QkSolviRexViewPager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import app.context2.AppContextHolder;
import app.sysinfo.ScreenUtil;

/**
 * The images of a detail card in a horizontal pager. While auto-scroll is on and the card is on
 * screen, it moves to the next image every few seconds and wraps at the end; a drag stops it.
 */
public class ASImagePagerContainer extends FrameLayout {

    private static final long AUTO_SCROLL_INTERVAL = 3000L;

    private final QkSolviRexViewPager viewPager;
    private final ImageAdapter adapter;
    private final List<String> urls = new ArrayList<>();
    private ASImagePagerIndicator indicator;
    private boolean autoScroll;
    private final GestureDetector gestureDetector;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            if (getCount() > 1 && isVisibleOnScreen()) {
                int next = (viewPager.getCurrentItem() + 1) % getCount();
                viewPager.setCurrentItem(next, next != 0);
            }
            ThreadManager.removeRunnable(this);
            ThreadManager.postDelayed(2, this, AUTO_SCROLL_INTERVAL);
        }
    };

    public ASImagePagerContainer(@NonNull Context context) {
        super(context);
        viewPager = new QkSolviRexViewPager(context);
        adapter = new ImageAdapter(context, urls);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addPageChangeListener(new ImagePagerPageListener(this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setSelected(position);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onImageTap(false, e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onImageTap(true, e);
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Whether the pager is shown on screen; auto-scroll waits while it is not.
     */
    protected boolean isVisibleOnScreen() {
        return isShown() && getGlobalVisibleRect(new Rect());
    }

    /**
     * A tap on an image; subclasses decide what a single or double tap does.
     */
    protected void onImageTap(boolean isDoubleTap, MotionEvent e) {
    }

    public void setupIndicator(ASImagePagerIndicator indicator) {
        this.indicator = indicator;
        indicator.setCount(getCount());
        indicator.setSelected(getCurrentPosition());
    }

    public void bindImages(int position, ASHomeIdeaTemplateData templateData) {
        stopAutoScroll();
        urls.clear();
        List<ASHomeIdeaTemplateImage> images = templateData != null ? templateData.getImages() : null;
        if (images != null) {
            for (ASHomeIdeaTemplateImage image : images) {
                if (image != null && image.getUrl() != null && !image.getUrl().isEmpty()) {
                    urls.add(image.getUrl());
                }
            }
        }
        // A template without an image list shows its single cover image.
        if (urls.isEmpty() && templateData != null) {
            String cover = ASHomeUtil.getCardImageUrl(templateData);
            if (cover != null && !cover.isEmpty()) {
                urls.add(cover);
            }
        }
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.setCount(getCount());
            indicator.setSelected(0);
        }
    }

    public void setImageIndex(int index) {
        if (index >= 0 && index < getCount()) {
            viewPager.setCurrentItem(index, false);
            if (indicator != null) {
                indicator.setSelected(index);
            }
        }
    }

    public void scrollToStart() {
        setImageIndex(0);
    }

    public int getCount() {
        return urls.size();
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public void startAutoScroll() {
        autoScroll = true;
        ThreadManager.removeRunnable(autoScrollTask);
        ThreadManager.postDelayed(2, autoScrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        ThreadManager.removeRunnable(autoScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadManager.removeRunnable(autoScrollTask);
    }

    private static final class ImageAdapter extends PagerAdapterBase<ImageView, String> {

        ImageAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        protected ImageView createView(int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return imageView;
        }

        @Override
        protected void configureView(int position, ImageView view) {
            String url = getItem(position);
            Glide.with(AppContextHolder.getAppContext())
                    .load(ASHomeUtil.resizeImageUrl(url, ScreenUtil.getScreenWidth(), true))
                    .into(view);
        }
    }
}
