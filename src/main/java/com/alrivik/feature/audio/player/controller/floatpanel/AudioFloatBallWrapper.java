/*
 * Builds a 60dp-wide floating audio control that can expand from a ball into a taller rounded
 * panel showing a close button, and can slide the ball down toward that button. Expanding and
 * collapsing go through doAnim, which grows the backdrop height and fades and scales the close
 * icon. Slide state is applied by setSlideProgress, which moves the ball background, blends the
 * close icon tint and fades in a mask. The expanded height comes from the first measure pass. A
 * main-looper runnable sets the long-click state and starts expansion.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class AudioFloatBallWrapper extends FrameLayout
{
    // 长按判定时间
    private static final long LONG_CLICK_JUDGE_TIME = 300;

    private boolean mIsPlaying;
    private AudioFloatPageContract.Presenter mPresenter;
    /**
     * 大背景框
     */
    private View mBgView;
    /**
     * Holds the ball's 50dp background with 5dp margins; this layer, not the ball icon, is
     * translated when sliding.
     */
    private FrameLayout mBallBg;
    /**
     * 悬浮球遮罩，做点击反馈的
     */
    private View mBallBgMask;
    /**
     * 悬浮球
     */
    private AudioFloatBall mBall;
    /**
     * 关闭按钮
     */
    private ImageView mClose;

    /**
     * 宽度，一直就是60
     */
    private int mWidth = DimenUtil.dpToPxI(60);
    /**
     * 最小高度
     */
    private int mMinHeight = DimenUtil.dpToPxI(60);
    /**
     * 展开时的高度
     */
    private int mMaxHeight = 0;
    /**
     * 收起的时候，球要滑动的距离
     */
    private int mSlideDistance = 0;

    /**
     * 当前悬浮球被 Down 时的 y 坐标
     */
    private float mDownY = 0;

    /**
     * 长按计时器
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 当前是不是处于长按后的「展开」状态
     */
    private boolean mDuringLongClick = false;
    /**
     * 当前动画的播放进度
     */
    private float mAnimProgress = 0;
    /**
     * Only one animator runs at a time; doAnim reads its current value before cancelling it, so
     * the next animation goes on from that point.
     */
    private ValueAnimator mAnimator;
    /**
     * 收起时，悬浮球滑动的进度
     */
    private float mSlideProgress = 0;


    public AudioFloatBallWrapper(@NonNull Context context)
    {
        super(context);
        initViews();
        // initViews must run first, since onThemeChanged restyles every child it creates.
        onThemeChanged();
    }

    private void initViews()
    {
        Context context = getContext();
        mBgView = new View(context);
        // The backdrop starts invisible at the collapsed size; doAnim raises its alpha and height
        // together.
        mBgView.setAlpha(0);
        LayoutParams bgLayoutParams = new LayoutParams(mWidth, mMinHeight);
        addView(mBgView, bgLayoutParams);

        context = getContext();
        mBallBg = new FrameLayout(context);
        int ballBgWH = DimenUtil.dpToPxI(50);
        LayoutParams ballBgLayoutParams = new LayoutParams(ballBgWH, ballBgWH);
        int ballBgMargin = DimenUtil.dpToPxI(5);
        ballBgLayoutParams.setMargins(ballBgMargin, ballBgMargin, ballBgMargin, ballBgMargin);
        addView(mBallBg, ballBgLayoutParams);

        context = getContext();
        mBallBgMask = new View(context);
        mBallBgMask.setAlpha(0);
        mBallBg.addView(mBallBgMask);

        context = getContext();
        mBall = new AudioFloatBall(context);
        int ballWH = DimenUtil.dpToPxI(24);
        LayoutParams ballLayoutParams = new LayoutParams(ballWH, ballWH);
        ballLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        ballLayoutParams.topMargin = DimenUtil.dpToPxI(18);
        addView(mBall, ballLayoutParams);

        context = getContext();
        mClose = new ImageView(context);
        mClose.setAlpha(0);
        // The close button starts hidden at zero scale and alpha until expansion.
        mClose.setScaleX(0);
        mClose.setScaleY(0);
        int closeIconWH = DimenUtil.dpToPxI(24);
        LayoutParams closeIconLayoutParams = new LayoutParams(closeIconWH, closeIconWH);
        closeIconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        closeIconLayoutParams.bottomMargin = DimenUtil.dpToPxI(18);
        addView(mClose, closeIconLayoutParams);
    }

    public void onThemeChanged()
    {
        int round = DimenUtil.dpToPxI(30);
        // 大矩形框背景
        RoundRectDrawable bgViewDrawable = new RoundRectDrawable(round, ResourceUtil.getColor("default_bubble"));
        mBgView.setBackgroundDrawable(bgViewDrawable);
        // 悬浮球背景
        if (mIsPlaying)
        {
            RoundRectDrawable ballBgDrawable = new RoundRectDrawable(round, ResourceUtil.getColor("default_purpleblue"));
            mBallBg.setBackgroundDrawable(ballBgDrawable);
        }
        else
        {
            RoundRectDrawable ballBgDrawable = new RoundRectDrawable(round, ResourceUtil.getColor("default_bubble"));
            mBallBg.setBackgroundDrawable(ballBgDrawable);
        }
        // 悬浮球遮罩
        RoundRectDrawable mask = new RoundRectDrawable(round, ResourceUtil.getColor("audio_float_red"));
        mBallBgMask.setBackgroundDrawable(mask);
        // 关闭按钮
        mClose.setImageDrawable(ResourceUtil.getDrawable("audio_close.png"));
        mClose.setColorFilter(ResourceUtil.getColor("default_iconcolor"));

        mBall.onThemeChanged();
    }

    public void setPlaying(boolean isPlaying)
    {
        // Unlike AudioFloatBall.setPlaying there is no change check, so every call rebuilds all
        // drawables.
        mIsPlaying = isPlaying;
        mBall.setPlaying(isPlaying);
        onThemeChanged();
    }

    public void setPresenter(AudioFloatPageContract.Presenter presenter)
    {
        this.mPresenter = presenter;
    }

    private void doAnim(final float endProgress)
    {
        if (mAnimator != null)
        {
            // Takes the interrupted value so a reversed animation starts where the old one stopped
            // instead of jumping; on the first call mAnimProgress is still 0.
            mAnimProgress = (float) mAnimator.getAnimatedValue();
            mAnimator.cancel();
        }
        // Collapsing, with an end value of 0, also unwinds the slide.
        final boolean isFinish = endProgress == 0;
        mAnimator = ValueAnimator.ofFloat(mAnimProgress, endProgress);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float progress = (float) animation.getAnimatedValue();
                // Height is interpolated linearly: with a min of 60dp and a max of 160dp, progress
                // 0.5 gives 110dp.
                float height = (mMaxHeight - mMinHeight) * progress + mMinHeight;
                mBgView.setAlpha(progress);
                mBgView.getLayoutParams().height = (int) height;

                // The close icon stays transparent for the first half, then fades in twice as
                // fast: progress 0.75 gives alpha 0.5, while its scale tracks progress directly.
                float closeProgress = progress < .5f ? 0 : (progress - .5f) * 2;
                mClose.setAlpha(closeProgress);
                mClose.setScaleX(progress);
                mClose.setScaleY(progress);
                if (isFinish)
                {
                    // Scales the current slide down on each frame, so the slide reaches 0 when
                    // progress reaches 0.
                    setSlideProgress(mSlideProgress * progress);
                }
                // Changing LayoutParams.height alone does not lay the backdrop out again, so a
                // layout pass is requested.
                requestLayout();
            }
        });
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    private void expand()
    {
        doAnim(1);
    }

    private void shrink()
    {
        doAnim(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measured height is kept as the expanded height; later passes, including
        // those during animation, leave it and the slide distance unchanged.
        if (mMaxHeight == 0)
        {
            mMaxHeight = getMeasuredHeight();
            mSlideDistance = mMaxHeight - mMinHeight;
        }
    }

    private boolean isTouchDownInBall(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        // Only y is tested: a down strictly between 0 and mMinHeight, the collapsed top band,
        // counts as on the ball.
        return y > 0 && y < mMinHeight;
    }

    private void setSlideProgress(float progress)
    {
        // Clamps progress into 0..1 so translation, scale and alpha stay in range.
        if (progress >= 1f)
        {
            progress = 1f;
        }
        else if (progress < 0)
        {
            progress = 0;
        }
        mBallBg.setTranslationY(mSlideDistance * progress);
        int defaultColor = ResourceUtil.getColor("default_iconcolor");
        int whiteColor = ResourceUtil.getColor("audio_float_white");
        float inverse = 1 - progress;
        // p equals progress; each ARGB channel is blended as default * (1 - p) + white * p, so at
        // p 0.25 a channel going from 200 to 255 becomes 213.75, cut to 213.
        float p = 1 - inverse;
        int newColor =
                ((int) ((((defaultColor >> 24) & 0xff) * inverse) + ((whiteColor >> 24) & 0xff) * p) & 0xff) << 24
                        | ((int) ((((defaultColor >> 16) & 0xff) * inverse) + ((whiteColor >> 16) & 0xff) * p) & 0xff) << 16
                        | ((int) ((((defaultColor >> 8) & 0xff) * inverse) + ((whiteColor >> 8) & 0xff) * p) & 0xff) << 8
                        | ((int) (((defaultColor & 0xff) * inverse) + (whiteColor & 0xff) * p) & 0xff) << 0;
        mClose.setColorFilter(newColor);
        // The ball icon shrinks to nothing as the slide completes, while the mask behind it fades
        // in.
        mBall.setScaleX(inverse);
        mBall.setScaleY(inverse);
        mBallBgMask.setAlpha(progress);
        mSlideProgress = progress;
    }

    /************ 长按触发展开的检测逻辑 ***************/

    private Runnable checkLongClickRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Sets the long-click flag before expanding, marking an expanded state entered by a
            // long press.
            mDuringLongClick = true;
            expand();
        }
    };
}
