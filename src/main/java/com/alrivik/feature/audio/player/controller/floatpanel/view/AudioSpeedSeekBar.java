/*
 * A discrete speed selector: a gradient track fills the width, and a labelled 60x42dp thumb is
 * shifted along it by translationX. The thumb snaps to one of the SpeedValue entries, and each
 * entry's mProgress fraction gives its position on the track. setValues supplies the options;
 * before the first layout it only records the index. onLayout then computes mUnitDistance, the
 * pixel gap between the first two entries, and places the thumb. Touches pick an index through
 * findNearIndex and apply it with moveToIndex, which sets the label, moves the thumb and reports
 * to the listener with fromUser and dragging flags.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

/**
 * 播放速度选择
 *
 */
public class AudioSpeedSeekBar extends ViewGroup {

    /**
     * 所有节点的 文案和 progress 位置的列表
     */
    private SpeedValue[] mValues;
    /**
     * setValues stores this unchecked, and moveToIndex clamps it into range.
     */
    private int mIndex = 0; //当前选中的index, 默认是0
    /**
     * This is the pixel spacing between adjacent entries. It stays at 100 until the first layout
     * with at least two values recomputes it. findNearIndex accepts a touch that lands within half
     * of this spacing.
     */
    private float mUnitDistance = 100; //每个节点间距
    private float mDownX = 0;
    /**
     * This stays true until an onLayout runs with values already set. Until then, setValues defers
     * positioning to layout.
     */
    private boolean mFirstLayout = true;
    private ISeekBarChangedListener mBarChangeListener = null;
    private TextView mActionBtn; //外观为一个按钮, 但它实际上是拖动的按钮
    private View mTrack; //滑轨背景
    private int mTouchSlop; //最小滑动距离
    /**
     * This becomes true once a MOVE passes touch slop and stays true for the rest of the gesture,
     * so small moves after that still update the thumb.
     */
    private boolean mHasMove; //是否拖动了

    public interface ISeekBarChangedListener{
        /**
         * 滚动中
         * @param index  进度的index(selectedIndex)
         * @param fromUser  是不是用户手动拖动的
         * @param dragging 是否正在拖动中,即不是act_down up 或 cancel
         */
        void onProgressChanged(int index, boolean fromUser, boolean dragging);
    }

    public AudioSpeedSeekBar(@NonNull Context context) {
        this(context, null);
    }

    public AudioSpeedSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
        onThemeChanged();
    }

    private void initViews(){
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        //ui
        mTrack = new View(getContext());
        addView(mTrack);

        mActionBtn = new TextView(getContext());
        mActionBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12));
        mActionBtn.setGravity(Gravity.CENTER);
        addView(mActionBtn);
    }

    public void setBarChangeListener(ISeekBarChangedListener l){
        mBarChangeListener = l;
    }

    /**
     * 设置全部值
     * @param currentIndex  当前选中的index
     */
    public void setValues(@NonNull SpeedValue[] values, int currentIndex){
        mValues = values;
        mIndex = currentIndex;

        // 首次布局前只记录 mIndex, 等到onLayout时再更新指示器的位置
        if(!mFirstLayout){
            // Sizes are known after the first layout, so the thumb moves at once and the listener
            // hears about it with fromUser false.
            moveToIndex(currentIndex, false, false);
        } else {
            // A layout that ran before any values were set is repeated, so the first-layout step
            // still runs.
            requestLayout();
        }
    }

    public void onThemeChanged(){
        //文案
        mActionBtn.setTextColor(ResourceUtil.getColor("default_maintext_gray"));

        //白底/小圆角
        int radius = DimenUtil.dp(12);
        @ColorInt int bgColor = ResourceUtil.getColor("default_background_white");
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(radius, bgColor);
        mActionBtn.setBackgroundDrawable(roundRectDrawable);

        //渐变色圆角滑轨
        int trackHeight = (int) ResourceUtil.dpToPx(getContext(), 12);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                ResourceUtil.getColor("default_frame_gray"),
                ResourceUtil.getColor("default_bubble"),
        });
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The 12dp corner radius rounds the ends of the track, which is measured at 50dp tall.
        gradientDrawable.setCornerRadius(trackHeight);
        mTrack.setBackgroundDrawable(gradientDrawable);

    }

    //拖动按钮
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float pendingX = ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The start X is recorded for the slop test. mHasMove is reset so every gesture
                // starts undragged.
                mDownX = pendingX;
                mHasMove = false;
                break;
            case MotionEvent.ACTION_MOVE:

                int absXDistance = (int) Math.abs(pendingX - mDownX);
                // MOVE events are ignored until the finger has travelled more than touch slop from
                // the down point. After that, every MOVE updates the thumb.
                if (absXDistance <= mTouchSlop && !mHasMove) {
                    // not really move.
                    break;
                }
                mHasMove = true;
                // When no entry is within reach, findNearIndex returns the current index, so the
                // thumb holds its place between entries.
                final int index = findNearIndex(pendingX);
                moveToIndex(index, true, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP or CANCEL commits the nearest index and reports dragging false. A tap without
                // movement also reaches this branch, so tapping near an entry selects it.
                mIndex = findNearIndex(pendingX);
                moveToIndex(mIndex, true, false);
                break;
            default:
                break;
        }
        // Returning true for every action, including DOWN, keeps the later MOVE and UP events of
        // the gesture coming to this view.
        return true;
    }

    /**
     * Scans the entries in order and returns the first whose pixel position (track width times
     * mProgress) lies within half of mUnitDistance of x. For example, width 600 and progress 0.5
     * give 300; with mUnitDistance 150, an x of 260 (distance 40, under 75) matches. Otherwise the
     * current mIndex is kept.
     */
    private int findNearIndex(float pendingX){
        int seekBarWidth = getSeekBarWidth();

        for(int i = 0; i < mValues.length; i++){
            int progressPos = (int)(seekBarWidth * mValues[i].mProgress);
            if(Math.abs(progressPos - pendingX) < mUnitDistance / 2){
                return i;
            }
        }

        return mIndex;
    }

    private int getSeekBarWidth(){
        // measureTrack sizes the track to exactly this view's width, so this is the full width.
        return mTrack.getMeasuredWidth();
    }

    /**
     * Clamps newIndex into range, so -1 becomes 0 and values.length becomes length-1. The listener
     * is notified on every call, even when the index does not change.
     */
    private void moveToIndex(int newIndex, boolean user, boolean dragging){
        int dstIndex = 0;
        if(newIndex < 0){
            dstIndex = 0;
        } else if(newIndex >= mValues.length){
            dstIndex = mValues.length - 1;
        } else {
            dstIndex = newIndex;
        }
        mActionBtn.setText(mValues[dstIndex].mLabel);

        mIndex = dstIndex;
        moveIndicatorToRightPos();

        if(mBarChangeListener != null){
            mBarChangeListener.onProgressChanged(mIndex, user, dragging);
        }
    }

    /**
     * 移动到当前index对应的位置
     */
    private void moveIndicatorToRightPos(){
        // This guards against an index left out of range, for example one passed to setValues
        // before any clamping.
        if(mIndex < 0 || mIndex >= mValues.length){
            return;
        }
        // The available travel is the track width minus the thumb width minus 8dp, scaled by
        // mProgress, plus a 4dp offset, which leaves 4dp at each end. At density 1 with width 300
        // and thumb 60, progress 0.5 gives (300-60-8)*0.5+4 = 120, and progress 1 gives 236, so
        // the thumb ends at 296.
        int dstDragX = (int) ((getSeekBarWidth() - mActionBtn.getMeasuredWidth() - DimenUtil.dp(8)) * mValues[mIndex].mProgress + DimenUtil.dp(4));
        mActionBtn.setTranslationX(dstDragX);
    }

    //ViewGroup
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's measured width from the spec, and measureTrack reads
        // that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureActionBtn();
        measureTrack();

        // The width comes from super.onMeasure, but the height is forced to the track's 50dp.
        setMeasuredDimension(getMeasuredWidth(), mTrack.getMeasuredHeight());
    }

    private void measureTrack() {
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(DimenUtil.dp(50), MeasureSpec.EXACTLY);
        mTrack.measure(widthSpec, heightSpec);
    }

    private void measureActionBtn() {
        int widthSpec = MeasureSpec.makeMeasureSpec(DimenUtil.dp(60), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(DimenUtil.dp(42), MeasureSpec.EXACTLY);

        mActionBtn.measure(widthSpec, heightSpec);
    }

    /**
     * Both children are placed at left 0 and centred vertically. The thumb's horizontal position
     * comes only from translationX.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutActionBtn();
        layoutTrack();

        // This block runs once, and only after values exist. If setValues comes later, its
        // requestLayout brings layout back here.
        if(mFirstLayout && mValues != null){
            mFirstLayout = false;

            if(mValues != null && mValues.length >= 2) {

                //得到  最小移动间距
                mUnitDistance = getSeekBarWidth() * (mValues[1].mProgress - mValues[0].mProgress);
            }
            moveToIndex(mIndex, false, false); // 更新指示器位置
        }
    }

    private void layoutTrack() {
        int leftPadding = 0;
        int topPadding = 0;
        int width = mTrack.getMeasuredWidth();
        int height = mTrack.getMeasuredHeight();
        int left = leftPadding;
        // The view's height equals the track's height, so this works out to 0.
        int top = topPadding + (getMeasuredHeight() - mTrack.getMeasuredHeight()) / 2;
        int right = left + width;
        int bottom = top + height;
        mTrack.layout(left, top, right, bottom);
    }

    private void layoutActionBtn() {
        int leftPadding = 0;
        int topPadding = 0;
        int width = mActionBtn.getMeasuredWidth();
        int height = mActionBtn.getMeasuredHeight();
        int left = leftPadding;
        // A 42dp thumb in the 50dp height gives a top of 4dp.
        int top = topPadding + (getMeasuredHeight() - mActionBtn.getMeasuredHeight()) / 2;
        int right = left + width;
        int bottom = top + height;

        mActionBtn.layout(left, top, right, bottom);
    }
}
