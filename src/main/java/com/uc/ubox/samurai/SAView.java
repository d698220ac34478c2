package com.uc.ubox.samurai;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * One element of a rendered document: wraps an Android view, takes attributes and CSS values by
 * name and is placed by setRect in dp. A plain element is a SAFrameLayout holding its children.
 */
public class SAView {
    protected Context mContext;
    public View mView;
    protected SADocument mDoc;
    protected FrameLayout.LayoutParams mParams;
    public boolean mAppearState;
    public boolean mShouldCustomMeasure;
    protected SAView mParent;
    protected final ArrayList<SAView> mSubViews = new ArrayList<SAView>();
    protected String mId;

    public SAView(Context context, View view, SADocument doc) {
        mContext = context;
        mDoc = doc;
        mView = view != null ? view : new SAFrameLayout(context);
        mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(mParams);
    }

    public View getInnerView() {
        return mView;
    }

    /** Makes view the element's own view, in place of the one it was built with. */
    public void setInnerView(View view) {
        if (view == null || view == mView) {
            return;
        }
        mView = view;
        mView.setLayoutParams(mParams);
    }

    public boolean getAppearState() {
        return mAppearState;
    }

    public void setAppearState(boolean appearState) {
        mAppearState = appearState;
    }

    public SAView getParent() {
        return mParent;
    }

    public SADocument getFBDocument() {
        return mDoc;
    }

    public String getId() {
        return mId;
    }

    public void addView(SAView v) {
        if (v == null) {
            return;
        }
        v.mParent = this;
        mSubViews.add(v);
        if (mView instanceof FrameLayout) {
            ((FrameLayout) mView).addView(v.mView);
        }
    }

    public void removeView(SAView v) {
        if (v == null) {
            return;
        }
        mSubViews.remove(v);
        if (v.mParent == this) {
            v.mParent = null;
        }
        if (mView instanceof FrameLayout) {
            ((FrameLayout) mView).removeView(v.mView);
        }
    }

    /** Places the element; values are in dp relative to its parent. */
    public void setRect(float left, float top, float right, float bottom) {
        mParams.leftMargin = SATools.dpToPxI(left);
        mParams.topMargin = SATools.dpToPxI(top);
        mParams.width = SATools.dpToPxI(right - left);
        mParams.height = SATools.dpToPxI(bottom - top);
        mView.setLayoutParams(mParams);
        if (this instanceof ILayoutListener) {
            ((ILayoutListener) this).onLayoutFinished();
        }
    }

    /** Sets the size in dp; zero or less leaves that side wrapping its content. */
    public void setSize(float width, float height) {
        mParams.width = width > 0 ? SATools.dpToPxI(width) : FrameLayout.LayoutParams.WRAP_CONTENT;
        mParams.height = height > 0 ? SATools.dpToPxI(height) : FrameLayout.LayoutParams.WRAP_CONTENT;
        mView.setLayoutParams(mParams);
    }

    /** Measures the element within maxWidth dp; returns width and height in dp. */
    public float[] measureView(float maxWidth) {
        int width = maxWidth > 0 ? SATools.dpToPxI(maxWidth) : SATools.getScreenWidth();
        mView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float density = SATools.getDensity();
        return new float[]{(float) Math.ceil(mView.getMeasuredWidth() / density),
                (float) Math.ceil(mView.getMeasuredHeight() / density)};
    }

    public void requestLayout(int maxWidth, int maxHeight) {
        mView.requestLayout();
    }

    public void updateAttr(String key, String value) {
        if ("id".equals(key)) {
            if (mDoc != null && mId != null) {
                mDoc.mViewMap.remove(mId);
            }
            mId = value;
            if (mDoc != null && value != null) {
                mDoc.mViewMap.put(value, this);
            }
        }
    }

    public void updateCSS(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        switch (key) {
            case "background-color":
                mView.setBackgroundColor(SATools.parseColor(value, mDoc));
                break;
            case "opacity":
                mView.setAlpha(SATools.parseFloat(value));
                break;
            case "display":
                setVisibility("none".equals(value) ? View.GONE : View.VISIBLE);
                break;
            case "visibility":
                setVisibility("hidden".equals(value) ? View.INVISIBLE : View.VISIBLE);
                break;
            case "border-radius":
                if (mView instanceof IBorderable) {
                    ((IBorderable) mView).setBorderRadius((int) SATools.parseUnit(value));
                }
                break;
            default:
                break;
        }
    }

    private void setVisibility(int visibility) {
        if (mView.getVisibility() != visibility) {
            mView.setVisibility(visibility);
            onVisibilityChange(visibility);
        }
    }

    protected void onVisibilityChange(int visibility) {
    }

    public void onAppear() {
        for (SAView child : mSubViews) {
            child.onAppear();
        }
    }

    public void destroy() {
        for (SAView child : new ArrayList<SAView>(mSubViews)) {
            child.destroy();
        }
        mSubViews.clear();
        doDestroy();
    }

    public void doDestroy() {
        if (mView instanceof IBorderable) {
            ((IBorderable) mView).destroy();
        }
    }
}
