/*
 * Shows a list of JSON items as pages of a view pager, and each page is an SAComponent built from
 * one template. Attributes set through updateAttr supply the data, item width and template, and
 * the adapter is refreshed once all three are present. ItemAdapter creates and recycles the pages
 * and binds data to them by position. A page-scroll listener feeds the position into the
 * PagerPositionHelper and calls onAppear on the current page when the position changes while that
 * page is on screen. The scroll animation duration is changed by swapping the inner pager's
 * scroller through reflection.
 */
package com.alrivik.base.ubox.component.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.uc.ubox.samurai.SAComponent;
import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SATools;
import com.uc.ubox.samurai.SAView;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.base.ubox.component.SACenterFrameLayout;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.picturemode.pictureviewer.ui.TabPager;
import com.alrivik.ui.widget.ultraviewpager.UltraViewPager;
import com.alrivik.ui.widget.ultraviewpager.UltraViewPagerIndicator;

import app.anim.easing.EaseInOutQuartInterpolator;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QkViewPager extends SAView {

    /**
     * Pairs each page view with the SAComponent that renders it, so instantiateItem can push that
     * page's data into the component.
     */
    class ItemHolder extends RecyclingPagerAdapter.ViewHolder {
        SAComponent component;

        public ItemHolder(View itemView, SAComponent component) {
            super(itemView);
            this.component = component;
        }
    }
    protected ComponentViewPager mViewPager;
    private SAComponent mCalculateChild;
    private ArrayList<String> mData = new ArrayList<>();
    private String mTemplateId;
    private float mItemWidth;
    PagerPositionHelper mPagerSelectionHelper;
    private DurationScroller mPagerScroller;
    /**
     * Scroll duration in milliseconds handed to DurationScroller.
     */
    private int mAnimateTime = 500;
    /**
     * Auto-scroll interval passed to setAutoScroll. It is read only when ensureAutoAnimate runs,
     * so uc-animate-internal has to arrive before uc-auto-animate to take effect.
     */
    private int mAnimateInternal = 2000;
    /**
     * Read when a page holder is created: true wraps each page in an SACenterFrameLayout. Holders
     * created earlier, including recycled ones, keep their layout.
     */
    private boolean mPageCenter = true;

    protected ItemAdapter mAdapter;

    public QkViewPager(Context context, View view, SADocument doc) {

        super(context, view, doc);

        mViewPager = new ComponentViewPager(context);
        UltraViewPagerIndicator indicator = (UltraViewPagerIndicator) mViewPager.getIndicator();
        int dotResId = ResourceUtil.getResourceId("default_purpleblue");
        indicator.setFocusColor(dotResId);
        indicator.setNormalIcon(ResourceUtil.getResourceId("default_icon_gray"));
        indicator.setIndicatorSize(DimenUtil.dpToPx(3.0f));
        indicator.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        indicator.setMargin(0, 0, 0, DimenUtil.dpToPx(6.0f));
        indicator.apply();

        mAdapter = new ItemAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setAutoMeasureHeight(true);
        mViewPager.getViewPager().addOnPageChangeListener(mPageChangeListener);

        // Created after the adapter is set, because restorePosition moves the pager's current
        // item.
        mPagerSelectionHelper = new PagerPositionHelper(mViewPager);
        setInnerView(mViewPager);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at -1, so the first scroll callback always counts as a position change.
        private int lastPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mPagerSelectionHelper != null) {
                // Every scroll callback is forwarded here, and the helper ignores repeats of the
                // same position.
                mPagerSelectionHelper.recordPosition(position, positionOffset, positionOffsetPixels);
            }

            if (lastPage != position) {
                lastPage = position;
                // Looks up the holder for the pager's current item, not for the scrolled position.
                // It is null when that page has not been instantiated.
                ItemHolder holder = mAdapter.getHolder(mViewPager.getCurrentItem());

                if (holder == null || !holder.itemView.isShown()) {
                    return;
                }

                Rect rect = new Rect();
                // The rect must overlap the screen rectangle. For example, a page whose left edge
                // is at 1200 on a screen 1080 wide does not get onAppear.
                holder.itemView.getGlobalVisibleRect(rect);
                if (rect.right > 0 && rect.left < ScreenMetrics.INSTANCE.getScreenWidth()
                        && rect.bottom > 0 && rect.top < ScreenMetrics.INSTANCE.getScreenHeight()) {
                    holder.component.onAppear();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    ArrayList<String> getData() {
        return mData;
    }

    float getItemWidth() {
        return mItemWidth;
    }

    /**
     * Runs only when uc-auto-animate is "true" and uses the data size at that moment. One item
     * stops auto-scroll, more than one starts it at mAnimateInternal, and an empty list changes
     * nothing, so uc-datalist should be set first.
     */
    private void ensureAutoAnimate() {
        // 开启自动播放模式

        if (mData.size() == 1) {
            mViewPager.stopAutoScroll();
        } else if (mData.size() > 1) {
            mViewPager.setAutoScroll(mAnimateInternal);
        }
    }

    @Override
    public float[] measureView(float flexWidth) {

        int maxWidth;

        if (flexWidth > 0) {
            maxWidth = Math.min(DimenUtil.dpToPx(flexWidth), ScreenMetrics.INSTANCE.getScreenWidth());
        } else {
            maxWidth = ScreenMetrics.INSTANCE.getScreenWidth();
        }

        int mWidthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int mHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // The measuring child is built once, using the template, width and first item present at
        // that time. Later attribute changes do not rebuild it, and the returned size comes from
        // this child.
        if (mCalculateChild == null) {
            mCalculateChild = new SAComponent(
                    mContext, null, mDoc);
            mCalculateChild.setSize(mItemWidth, 0);

            mCalculateChild.updateAttr("template", mTemplateId);
            if (mData.size() > 0) {
                mCalculateChild.updateAttr("data", mData.get(0));
            }
        }

        return mCalculateChild.measureView(flexWidth);
    }

    @Override
    public void setRect(float left, float top, float right, float bottom) {
        super.setRect(left, top, right, bottom);
        if (mDoc != null) {
            // Every call to setRect reports the inner pager to the document through the
            // setScrollableChild action.
            mDoc.handleAction("setScrollableChild", mViewPager);
        }
    }

    @Override
    public void updateAttr(String key, String value) {
        super.updateAttr(key, value);

        switch (key) {
            case "uc-datalist":
                // Replaces the whole list, storing each array element as its JSON string. A parse
                // error stops at the failing element and keeps the items parsed before it.
                mData.clear();
                try {
                    JSONArray jsonArray = new JSONArray(value);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        mData.add(json.toString());
                    }
                } catch (JSONException e) {

                }

                // This refresh runs even when the template or width is still missing, unlike
                // notifyDataSetChange.
                mViewPager.getViewPager().getAdapter().notifyDataSetChanged();
                notifyDataSetChange();
                // The raw attribute value is the key, so a list with the same content restores the
                // same index.
                mPagerSelectionHelper.restorePosition(value); // 还原位置需在设置数据后
                break;
            case "uc-item-width":
                mItemWidth = SATools.parseHorizontalDimen(value, mDoc);

                notifyDataSetChange();
                break;
            case "uc-item-template":
                mTemplateId = value;
                notifyDataSetChange();
                break;
            case "uc-page-margin":
                int margin = (int) SATools.parseUnit(value);
                mViewPager.getViewPager().setPageMargin(margin);
                break;
            case "uc-inset":
                int inset = (int) SATools.parseUnit(value);
                // Turning off clip-to-padding lets the neighbouring pages draw inside the inset
                // padding on both sides.
                mViewPager.getViewPager().setClipToPadding(false);
                mViewPager.getViewPager().setPadding(inset, 0, inset, 0);
                break;
            case "uc-orientation":
                if ("v".endsWith(value)) {
                    mViewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
                } else {
                    mViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
                }

                break;
            case "uc-auto-animate":
                if ("true".equals(value)) {
                    ensureAutoAnimate();
                }
                break;
            case "uc-animate-time":
                // The value sets mAnimateTime; an unparsable value keeps the current duration.
                mAnimateTime = StringUtils2.parseIntOrDefault(value, mAnimateTime);
                // A new scroller is created each time this attribute is set.
                mPagerScroller = new DurationScroller(  mContext,
                                                        new EaseInOutQuartInterpolator());
                mPagerScroller.setDuration(mAnimateTime);

                ViewPager viewPager = mViewPager.getViewPager();
                DurationScroller newScroller = mPagerScroller;

                try {
                    // The search starts at the superclass of the inner pager's runtime class and
                    // walks upward. getDeclaredField throws when a class lacks mScroller, which
                    // moves the search one class up.
                    Class<?> viewpager = viewPager.getClass().getSuperclass();

                    Field scroller = null;
                    // 有多层父类时用这个while
                    while (viewpager != null) {
                        try {
                            scroller = viewpager.getDeclaredField("mScroller");
                        } catch (Exception e) {
                            viewpager = viewpager.getSuperclass();
                            continue;
                        }
                        if (scroller != null) {
                            break;
                        }
                    }

                    if (scroller != null) {
                        scroller.setAccessible(true);
                        // Any reflection failure is swallowed, and the pager then keeps its
                        // existing scroller.
                        scroller.set(viewPager, newScroller);
                    }
                } catch (Exception e) {

                }

                break;
            case "uc-animate-internal":
                // Unlike uc-animate-time, an unparsable value falls back to 2000 instead of
                // keeping the current interval.
                mAnimateInternal = StringUtils2.parseIntOrDefault(value, 2000);
                break;
            case "uc-infinite":
                mViewPager.setInfiniteLoop(StringUtils2.parseBooleanOrDefault(value, false));
                break;
            case "uc-center":
                // Affects only holders created after this point, and an unparsable value means
                // false.
                mPageCenter = StringUtils2.parseBooleanOrDefault(value, false);
                break;
        }
    }

    @Override
    public void updateCSS(String key, String value) {
        super.updateCSS(key, value);
    }

    private void notifyDataSetChange() {
        // Refreshes only when a template, at least one item and a positive item width are all set,
        // so these attributes can arrive in any order.
        if (mTemplateId != null && mData.size() > 0 && mItemWidth > 0) {
            mViewPager.getViewPager().getAdapter().notifyDataSetChanged();
        }
    }

    private class ComponentViewPager extends UltraViewPager implements TabPager.ScrollableChild {

        public ComponentViewPager(Context context) {
            super(context);
        }

        /**
         * Compares the event's raw screen X and Y with the view's on-screen bounds.
         */
        @Override
        public boolean isTouchInside(MotionEvent ev) {
            int[] location = new int[2];
            getLocationOnScreen(location);

            // The comparisons are strict, so a touch exactly on the left or top edge counts as
            // outside.
            if (ev.getRawX() > location[0] && ev.getRawX() < location[0] + getWidth()
                    && ev.getRawY() > location[1] && ev.getRawY() < location[1] + getHeight()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Always reports tab index 0.
         */
        public int getTabIndex() {
            return 0;
        }
    }

    class ItemAdapter extends RecyclingPagerAdapter<ItemHolder> {

        /**
         * RecyclingPagerAdapter casts itself to this class and reads this field to get the page
         * count and item data.
         */
        final QkViewPager outer = QkViewPager.this;

        @Override
        public ItemHolder createViewHolder(ViewGroup viewGroup, int viewType) {
            SAComponent component;
            if (mPageCenter) {
                component = new SAComponent(mContext, new SACenterFrameLayout(mContext), mDoc);
            } else {
                component = new SAComponent(mContext, null, mDoc);
            }
            // Width is taken from mItemWidth at creation time and height is passed as -1. The
            // layout params truncate the width to an int (for example 320.7 becomes 320) and use
            // wrap-content height. Data is bound later, in instantiateItem.
            component.setSize(mItemWidth, -1);
            component.updateAttr("template", mTemplateId);

            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams((int) mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            component.getInnerView().setLayoutParams(lp);
            ItemHolder holder = new ItemHolder(component.getInnerView(), component);

            return holder;
        }
    }
}
