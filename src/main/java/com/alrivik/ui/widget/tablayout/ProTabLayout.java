package com.alrivik.ui.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Horizontal tab strip with an underline indicator. Mode 0 scrolls (tabs keep their width),
 * mode 1 stretches the tabs to share the width. It can follow a ViewPager.
 */
public class ProTabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab, boolean byClick);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        public final FrameLayout view;
        private final TextView mTextView;
        private View mCustomView;
        private CharSequence mText;
        private int mPosition = -1;

        Tab(Context context) {
            view = new FrameLayout(context);
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setSingleLine(true);
            view.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            view.setOnClickListener(v -> selectTab(this, true, true));
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mTextView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setCustomView(View customView) {
            if (mCustomView != null) {
                view.removeView(mCustomView);
            }
            mCustomView = customView;
            if (customView != null) {
                mTextView.setVisibility(View.GONE);
                view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            } else {
                mTextView.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            return mSelectedPosition == mPosition && mPosition >= 0;
        }

        public void select() {
            select(false);
        }

        public void select(boolean byClick) {
            selectTab(this, true, byClick);
        }
    }

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final RectF mIndicatorRect = new RectF();
    private OnTabSelectedListener mListener;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private int mSelectedPosition = -1;
    private int mTabMode = MODE_SCROLLABLE;
    private int mNormalColor = 0xFF999999;
    private int mSelectedColor = 0xFF222222;
    private float mTextSizePx;
    private boolean mBoldSelected = true;
    private boolean mDrawBottomLine;
    private int mIndicatorHeight;
    private int mIndicatorWidth;
    private float mIndicatorRadius;
    private int mTabPadding;
    private int mTabPaddingTop;
    private int mTabPaddingBottom;
    private int mTabMinWidth;
    private int mTabMarginTop;
    private int mTabMarginBottom;
    private float mMultiLineTextSizePx = -1f;
    private int mScrollPosition;
    private float mScrollOffset;

    public ProTabLayout(Context context) {
        this(context, null);
    }

    public ProTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mTextSizePx = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        mIndicatorHeight = Math.round(2 * density);
        mTabPadding = Math.round(12 * density);
        mIndicatorPaint.setColor(mSelectedColor);
        mLinePaint.setColor(0x1A000000);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(getContext());
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.view, createTabParams());
        applyTabStyle(tab);
        if (setSelected) {
            selectTab(tab, true, false);
        }
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = -1;
        }
        mTabs.clear();
        mSelectedPosition = -1;
        invalidate();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public int getSelectedTabPosition() {
        return mSelectedPosition;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public void selectTab(Tab tab, boolean notify, boolean byClick) {
        if (tab == null || tab.mPosition < 0) {
            return;
        }
        Tab old = getTabAt(mSelectedPosition);
        if (old == tab) {
            if (notify && mListener != null) {
                mListener.onTabReselected(tab);
            }
            return;
        }
        mSelectedPosition = tab.mPosition;
        if (old != null) {
            applyTabStyle(old);
        }
        applyTabStyle(tab);
        setScrollPosition(tab.mPosition, 0f, true);
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        if (notify && mListener != null) {
            if (old != null) {
                mListener.onTabUnselected(old);
            }
            mListener.onTabSelected(tab, byClick);
        }
    }

    public void setScrollPosition(int position, float positionOffset, boolean updateIndicator) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        Tab tab = getTabAt(position);
        if (tab != null && mTabMode == MODE_SCROLLABLE) {
            int target = tab.view.getLeft() + Math.round(tab.view.getWidth() * positionOffset)
                    - (getWidth() - tab.view.getWidth()) / 2;
            scrollTo(Math.max(0, target), 0);
        }
        if (updateIndicator) {
            invalidate();
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = null;
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null && mTabs.isEmpty()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)), false);
            }
        }
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {
                if (position != mSelectedPosition) {
                    selectTab(getTabAt(position), true, false);
                }
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        selectTab(getTabAt(viewPager.getCurrentItem()), false, false);
    }

    public void setTabMode(int mode) {
        mTabMode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : mTabs) {
            tab.view.setLayoutParams(createTabParams());
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        refreshTabs();
    }

    public void setTabColors(int normalColor, int selectedColor) {
        setTabTextColors(normalColor, selectedColor);
    }

    public void setTabTextSize(float sizePx) {
        mTextSizePx = sizePx;
        refreshTabs();
    }

    public void setUseBoldTabStyle(boolean bold) {
        mBoldSelected = bold;
        refreshTabs();
    }

    public void setTabPaddingStartEnd(int padding) {
        mTabPadding = padding;
        refreshTabs();
    }

    public void setTabPaddingTopBottom(int top, int bottom) {
        mTabPaddingTop = top;
        mTabPaddingBottom = bottom;
        refreshTabs();
    }

    /** Top and bottom margins of each tab inside the strip. */
    public void setTabMargins(int top, int bottom) {
        mTabMarginTop = top;
        mTabMarginBottom = bottom;
        refreshTabs();
    }

    /** Text size used for a tab whose text runs over more than one line. */
    public void setTabTextMultiLineSize(int sizePx) {
        mMultiLineTextSizePx = sizePx;
        refreshTabs();
    }

    public void setScrollableTabMinWidth(int minWidth) {
        mTabMinWidth = minWidth;
        refreshTabs();
    }

    public void setRequestedTabMinWidth(int minWidth) {
        setScrollableTabMinWidth(minWidth);
    }

    public void setDrawBottomLine(boolean draw) {
        mDrawBottomLine = draw;
        invalidate();
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public void setSelectedTabIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    public void setSelectedTabIndicatorRadius(float radius) {
        mIndicatorRadius = radius;
        invalidate();
    }

    private LinearLayout.LayoutParams createTabParams() {
        if (mTabMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void refreshTabs() {
        for (Tab tab : mTabs) {
            applyTabStyle(tab);
        }
        invalidate();
    }

    private void applyTabStyle(Tab tab) {
        boolean selected = tab.isSelected();
        tab.view.setPadding(mTabPadding, mTabPaddingTop, mTabPadding, mTabPaddingBottom);
        tab.view.setMinimumWidth(mTabMinWidth);
        tab.view.setSelected(selected);
        if (tab.view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.view.getLayoutParams();
            params.topMargin = mTabMarginTop;
            params.bottomMargin = mTabMarginBottom;
        }
        tab.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mMultiLineTextSizePx > 0 && tab.mTextView.getLineCount() > 1 ? mMultiLineTextSizePx : mTextSizePx);
        tab.mTextView.setTextColor(selected ? mSelectedColor : mNormalColor);
        tab.mTextView.setTypeface(selected && mBoldSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (mDrawBottomLine) {
            canvas.drawRect(getScrollX(), height - 1, getScrollX() + getWidth(), height, mLinePaint);
        }
        Tab tab = getTabAt(mScrollPosition);
        if (tab == null || mIndicatorHeight <= 0) {
            return;
        }
        float left = tab.view.getLeft();
        float right = tab.view.getRight();
        Tab next = getTabAt(mScrollPosition + 1);
        if (next != null && mScrollOffset > 0f) {
            left += (next.view.getLeft() - left) * mScrollOffset;
            right += (next.view.getRight() - right) * mScrollOffset;
        }
        if (mIndicatorWidth > 0) {
            float center = (left + right) / 2f;
            left = center - mIndicatorWidth / 2f;
            right = center + mIndicatorWidth / 2f;
        }
        mIndicatorRect.set(left, height - mIndicatorHeight, right, height);
        canvas.drawRoundRect(mIndicatorRect, mIndicatorRadius, mIndicatorRadius, mIndicatorPaint);
    }
}
