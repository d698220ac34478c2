/*
 * Shows a horizontally paged preview of images, one page per PanelViewModel, above a row made of
 * two arrows and an "n/total" counter. loadPages builds a PinchImagePagerAdapter that owns one
 * prebuilt PinchImageViewLayout per model, selects the focus page, and adds a layout listener that
 * reads each image file's bounds to move the indicator just below the lowest fitted image. Page
 * selections from swiping, arrow taps or setCurrentItem reach pageListener and refresh the counter
 * only through the listener added in setOnPageChangeListener. That method should therefore be
 * called before loadPages for the first selection to be reported. destroy releases the adapter's
 * pages.
 */
package com.alrivik.feature.study.edit.watermark.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sysinfo.DimenUtil;
import app.viewmodel.PanelViewModel;

import removemark.RemoveMarkParams;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.imgpreview.ImageViewPager;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RemoveViewPagerLayout extends FrameLayout {
    private final ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView indicatorText;
    /**
     * Null until loadPages runs; the arrow handlers check it, but updateCounterText assumes it is
     * already set.
     */
    private PinchImagePagerAdapter adapter;
    /**
     * Outer callback told of each selected page; every setOnPageChangeListener call replaces it.
     */
    private ImageViewPager.PageChangeListener pageListener;

    public RemoveViewPagerLayout(@NonNull Context context, RemoveMarkParams editContext) {
        super(context);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        viewPager = new ViewPager(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width with height taken from
        // the content, between 40dp margins above and below.
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        // value unused; the read initialises ResourceUtil
        int configState = ResourceUtil.sConfigState;
        layoutParams.bottomMargin = DimenUtil.dpToPx(40f);
        layoutParams.topMargin = DimenUtil.dpToPx(40f);
        addView(viewPager, layoutParams);

        // Indicator row is a 24dp arrow on each side of the counter text. It starts centred at the
        // top of this frame until the layout listener in loadPages sets its top margin.
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView prev = new ImageView(context);
        prev.setImageResource(R.drawable.icon_page_right);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        lp1.gravity = Gravity.CENTER_VERTICAL;
        indicatorLayout.addView(prev, lp1);

        indicatorText = new TextView(context);
        indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        indicatorText.setTextColor(ColorUtil.withAlpha(0.6f, Color.BLACK));
        indicatorText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = DimenUtil.dpToPx(6f);
        lp2.rightMargin = DimenUtil.dpToPx(6f);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        indicatorLayout.addView(indicatorText, lp2);

        ImageView next = new ImageView(context);
        next.setImageResource(R.drawable.icon_page_left);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        lp3.gravity = Gravity.CENTER_VERTICAL;
        indicatorLayout.addView(next, lp3);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        addView(indicatorLayout, layoutParams2);

        // Steps back one page; it does nothing before loadPages or on the first page.
        prev.setOnClickListener(v -> {
            if (adapter != null) {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem > 0) {
                    viewPager.setCurrentItem(currentItem - 1);
                }
            }
        });

        // Steps forward one page; the count check stops it on the last page, so with 3 pages it
        // moves only from items 0 and 1.
        next.setOnClickListener(v -> {
            if (adapter != null) {
                int currentItem = viewPager.getCurrentItem();
                if (currentItem < adapter.getCount() - 1) {
                    viewPager.setCurrentItem(currentItem + 1);
                }
            }
        });
    }

    /**
     * Does nothing if loadPages never ran.
     */
    public void destroy() {
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * Replaces any earlier adapter with one built from viewModels; focusIndex is zero-based and
     * orionUrl is passed to every page.
     */
    @SuppressLint("SetTextI18n")
    public void loadPages(List<PanelViewModel> viewModels, int focusIndex, String orionUrl) {
        adapter = new PinchImagePagerAdapter(getContext(), viewModels, orionUrl);
        viewPager.setAdapter(adapter);
        // ViewPager reports no selection when asked for the page it already shows, so in that case
        // the listener is told directly. Otherwise setCurrentItem fires onPageSelected through the
        // listener from setOnPageChangeListener.
        if (viewPager.getCurrentItem() == focusIndex) {
            if (pageListener != null) {
                pageListener.onPageSelected(focusIndex);
            }
        } else {
            viewPager.setCurrentItem(focusIndex);
        }
        // Set here directly because, in the branch above, no pager callback runs to update the
        // counter.
        updateCounterText(focusIndex);

        // place the indicator below the lowest edge of the fitted images
        viewPager.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Runs on every layout of the pager, so the indicator follows size changes. Each
            // loadPages call adds one more such listener.
            int height = viewPager.getHeight();
            int width = viewPager.getWidth();
            float bestDeltaY = 0;
            for (PanelViewModel viewModel : viewModels) {
                String fileId = viewModel.getText();
                String path = PaintingsGroupView.getCacheContent(CacheManager.getInstance().getCacher().getItem(fileId));
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // Bounds-only decode fills outWidth and outHeight without allocating pixels.
                bitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bitmapOptions);
                // The fit-inside scale is the larger of the width and height ratios. For example,
                // a 1000x1500 pager and a 2000x1000 image give ratios 2 and 0.67, so the scale is
                // 2 and displayHeight is 500.
                float ratio = bitmapOptions.outWidth * 1f / width;
                int displayHeight = (int) (bitmapOptions.outHeight * 1f / Math.max(ratio, bitmapOptions.outHeight * 1f / height));
                // A fitted image is centred vertically, so its bottom edge lies (height -
                // displayHeight) / 2 + displayHeight below the pager's top. With the numbers above
                // that is 500 + 500 = 1000; the maximum over all pages is kept.
                bestDeltaY = Math.max(bestDeltaY, (height - displayHeight) / 2f + displayHeight);
            }
            FrameLayout.LayoutParams layoutParams2 = (LayoutParams) indicatorLayout.getLayoutParams();
            // value unused; the read initialises ResourceUtil
            int configState = ResourceUtil.sConfigState;
            // bestDeltaY is measured from the pager's top, which itself sits 40dp below this
            // frame's top; 50dp more is added as the gap.
            layoutParams2.topMargin = (int) (bestDeltaY + DimenUtil.dpToPx(50f));
            indicatorLayout.setLayoutParams(layoutParams2);
        });
    }

    /**
     * Goes straight to the pager, so a page change reaches pageListener and the counter through
     * the pager listener.
     */
    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Each call registers one more pager listener, and every one of them forwards to whichever
     * listener was stored last.
     */
    public void setOnPageChangeListener(@NonNull ImageViewPager.PageChangeListener listener) {
        this.pageListener = listener;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                notifyPageSelected(position);
                updateCounterText(position);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void notifyPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateCounterText(int position) {
        // Position is zero-based, so page 0 of 3 reads "1/3".
        indicatorText.setText((position + 1) + "/" + adapter.getCount());
    }

    /**
     * Builds every page view up front and keeps it for the adapter's lifetime, returning the same
     * instance for a position each time it is instantiated.
     */
    private static class PinchImagePagerAdapter extends PagerAdapter {
        private final List<PinchImageViewLayout> mViews = new ArrayList<>();

        /**
         * The total page count is handed to every page when it is built.
         */
        public PinchImagePagerAdapter(Context context, List<PanelViewModel> viewModels, String orionUrl) {
            int size = viewModels.size();
            for (PanelViewModel viewModel : viewModels) {
                mViews.add(new PinchImageViewLayout(context, viewModel, size, orionUrl));
            }
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so an identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PinchImageViewLayout view = mViews.get(position);
            // Removing first keeps addView from failing when this same view is still a child of
            // the container from an earlier instantiate.
            container.removeView(view);
            container.addView(view);
            view.showImage();
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The view stays in mViews after it is detached, so it is reused when the page comes
            // back.
            PinchImageViewLayout view = mViews.get(position);
            View v = (View) object;
            v.setTag(null);
            view.hideImage();
            container.removeView(v);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the view's list index; a view not in the list gives -1, which ViewPager
            // reads as POSITION_UNCHANGED.
            return mViews.indexOf(object);
        }

        /**
         * Hides each page's image and empties the list, after which getCount returns 0.
         */
        public void onDestroy() {
            if (mViews != null) {
                for (PinchImageViewLayout view : mViews) {
                    view.hideImage();
                }
                mViews.clear();
            }
        }
    }
}
