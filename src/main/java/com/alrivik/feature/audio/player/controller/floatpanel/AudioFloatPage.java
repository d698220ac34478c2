/*
 * Hosts a full-screen overlay that stacks a bottom close bar, a draggable floating ball and a
 * hidden play panel, and forwards the presenter's playback state and panel commands to them.
 * Touches that start on the ball are tracked in onTouchEvent: a short movement counts as a tap and
 * goes through onClick to the presenter, while a longer one drags the ball and slides the close
 * bar into view. On release the ball either snaps to the nearer side or, if dropped over the close
 * bar, is hidden and the presenter is asked to close. Back-key releases are handed to the
 * presenter.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import presenter.BasePresenter;
import app.sysinfo.DimenUtil;
import com.alrivik.feature.audio.player.controller.floatpanel.view.AudioCloseBar;
import com.ucweb.common.util.thread.ThreadManager;

public class AudioFloatPage extends FrameLayout implements AudioFloatPageContract.View, View.OnClickListener {
    /**
     * Side length in px of the square ball; it serves as the ball's layout size and also in
     * hit-testing, clamping and drop checks, so all of these stay in step.
     */
    private int mFloatBallWidth = DimenUtil.dpToPx(60);
    private float mDownX = 0;
    private float mDownY = 0;
    private float mLastX = 0;
    private float mLastY = 0;
    /**
     * Set on ACTION_DOWN inside the ball, while mDuringDrag is set only after the touch slop is
     * passed; both are cleared on ACTION_UP and ACTION_CANCEL.
     */
    private boolean mTouchInBall = false;
    private boolean mDuringDrag = false;
    private int mMinMargin = DimenUtil.dpToPx(20);
    private AudioFloatPageContract.Presenter mPresenter;
    private AudioPlayPanel mAudioPlayPanel;
    private AudioFloatBallWrapper mFloatBallWrapper;
    /**
     * Guards onLayout so the initial placement runs once; later layouts keep whatever position
     * dragging produced.
     */
    private boolean mFirstLayout = false;
    private AudioCloseBar mAudioCloseBar;
    private final int mTouchSlop;

    public AudioFloatPage(@NonNull Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initViews();
        onThemeChanged();
    }

    /**
     * Add order sets drawing order: the panel is added last and draws over the ball and close bar,
     * and the ball draws above the close bar so it stays visible when dragged onto it.
     */
    private void initViews(){
        Context context = getContext();
        mAudioCloseBar = new AudioCloseBar(context);
        int height = DimenUtil.dpToPx(84);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,height);
        params.gravity = Gravity.BOTTOM;
        addView(mAudioCloseBar,params);

        context = getContext();
        mFloatBallWrapper = new AudioFloatBallWrapper(context);
        params = new LayoutParams(mFloatBallWidth,mFloatBallWidth);
        addView(mFloatBallWrapper,params);

        context = getContext();
        mAudioPlayPanel = new AudioPlayPanel(context);
        mAudioPlayPanel.setVisibility(GONE);
        addView(mAudioPlayPanel);
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast requires the presenter to implement AudioFloatPageContract.Presenter, otherwise
        // it throws ClassCastException; the panel and ball then share this same presenter.
        mPresenter = (AudioFloatPageContract.Presenter) basePresenter;
        mAudioPlayPanel.setPresenter(mPresenter);
        mFloatBallWrapper.setPresenter(mPresenter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key goes to the presenter, and only when one is set; its
        // return value decides whether the event is consumed, while the press and other keys go to
        // the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mPresenter != null) {
                    return mPresenter.handleKeyBack();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View getContentsPanel() {
        return mAudioPlayPanel.getContentsPanel();
    }

    @Override
    public View getSettingPanel() {
        return mAudioPlayPanel.getSettingPanel();
    }

    @Override
    public View getControlPanel() {
        return mAudioPlayPanel.getControlPanel();
    }

    @Override
    public void showContentsPanel() {
        mAudioPlayPanel.showContentsPanel();
    }

    @Override
    public void showSettingPanel() {
        mAudioPlayPanel.showSettingPanel();
    }

    @Override
    public void showControlPanel() {
        mAudioPlayPanel.showControlPanel();
    }

    @Override
    public void hidePanel() {
        mAudioPlayPanel.hide(true);
    }

    @Override
    public void onThemeChanged() {
        mFloatBallWrapper.onThemeChanged();
        mAudioPlayPanel.onThemeChanged();
        mAudioCloseBar.onThemeChanged();
    }

    @Override
    public void setDuration(int val) {
        mAudioPlayPanel.setDuration(val);
    }

    @Override
    public void setCurPos(int val) {
        mAudioPlayPanel.setCurPos(val);
    }

    @Override
    public void setSpeed(float val) {
        mAudioPlayPanel.setSpeed(val);
    }

    @Override
    public void setTitle(String val) {
        mAudioPlayPanel.setTitle(val);
    }

    @Override
    public void setSubTitle(String val) {
        mAudioPlayPanel.setSubTitle(val);
    }

    @Override
    public void setPlaying(boolean boo) {
        // The playing state is mirrored on both the panel and the ball so they show the same
        // state.
        mAudioPlayPanel.setPlaying(boo);
        mFloatBallWrapper.setPlaying(boo);
    }

    @Override
    public void setLeftBtnEnable(boolean boo) {
        mAudioPlayPanel.setLeftBtnEnable(boo);
    }

    @Override
    public void setCenterBtnEnable(boolean boo) {
        mAudioPlayPanel.setCenterBtnEnable(boo);
    }

    @Override
    public void setPlayPrevEnable(boolean boo) {
        mAudioPlayPanel.setPlayPrevEnable(boo);
    }

    @Override
    public void setPlayNextEnable(boolean boo) {
        mAudioPlayPanel.setPlayNextEnable(boo);
    }

    @Override
    public boolean isPanelShowing() {
        return mAudioPlayPanel.isPanelShowing();
    }

    @Override
    public void onClick(View v) {
        if(mPresenter == null){
            return;
        }
        // Only the ball is handled here; onTouchEvent calls this directly when a touch in the ball
        // ends without dragging.
        if(v == mFloatBallWrapper){
            mPresenter.onClickFloatBtn();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(!mFirstLayout){
            // Initial placement: ball near the bottom-left, close bar hidden below the edge
            mFirstLayout = true;
            // At density 3 with a 2000px height this gives 2000 - 180 - 624 = 1196.
            mFloatBallWrapper.setTranslationY(getMeasuredHeight()-mFloatBallWidth- DimenUtil.dpToPx(208));
            mFloatBallWrapper.setTranslationX(DimenUtil.dpToPx(5));
            mAudioCloseBar.setAlpha(0);
            // Fully transparent and pushed down by its own height, the bar sits just past the
            // bottom edge until showCloseBar animates it back to 0.
            mAudioCloseBar.setTranslationY(mAudioCloseBar.getMeasuredHeight());
        }
    }

    /**
     * Uses the ball's translation as its position, which works because the ball has no gravity and
     * is laid out at the frame's top-left, so its left and top are 0; the strict comparisons leave
     * the exact edges outside.
     */
    private boolean isTouchDownInBall(MotionEvent event){
        float x = event.getX();
        float y = event.getY();
        if(x > mFloatBallWrapper.getTranslationX() && x < mFloatBallWrapper.getTranslationX()+mFloatBallWidth){
            if(y > mFloatBallWrapper.getTranslationY() && y < mFloatBallWrapper.getTranslationY()+mFloatBallWidth){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mLastY = mDownY;
                mDuringDrag = false;
                mTouchInBall = false;
                if(isTouchDownInBall(event)){
                    mTouchInBall = true;
                    // Stops a running snap animation so it cannot move the ball under the finger,
                    // and returning true claims the gesture so the later MOVE and UP events reach
                    // this view.
                    mFloatBallWrapper.animate().cancel();
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if(mTouchInBall){
                    if(!mDuringDrag){
                        // Start dragging once the finger has moved beyond the touch slop
                        float dx = event.getX()-mDownX;
                        float dy = event.getY()-mDownY;
                        // The slop is measured from the down point, not from the previous event.
                        if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                            mDuringDrag = true;
                            showCloseBar();
                        }
                    }
                }
                // The delta is taken from the previous event, and mLastX/mLastY are updated on
                // every move even before dragging starts, so the distance spent crossing the slop
                // is never applied to the ball.
                if(mDuringDrag){
                    float x = event.getX()-mLastX;
                    float y = event.getY()-mLastY;
                    drag(x,y);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A finished drag resolves the drop and hides the bar; a touch that started in the
                // ball without dragging is treated as a tap.
                if(mDuringDrag){
                    handleDrop();
                    hideCloseBar();
                }else if(mTouchInBall){
                    onClick(mFloatBallWrapper);
                }
                mDuringDrag = false;
                mTouchInBall = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void showCloseBar(){
        mAudioCloseBar.animate().cancel();
        mAudioCloseBar.animate().alpha(1).translationY(0)
                .setDuration(300)
                .start();
    }

    private void hideCloseBar(){
        mAudioCloseBar.animate().cancel();
        mAudioCloseBar.animate().alpha(0).translationY(mAudioCloseBar.getMeasuredHeight())
                .setDuration(300)
                .start();
    }

    /**
     * Example at density 3 with a 1080px width: margin 60 and ball 180 allow x from 60 to 840, so
     * a translation of 800 plus a delta of 100 gives 900, which is clamped to 840.
     */
    private void drag(float dx,float dy){
        // Move the ball by the delta, clamped to stay within the margins
        dx = mFloatBallWrapper.getTranslationX() + dx ;
        if(dx < mMinMargin){
            dx = mMinMargin;
        }
        if(dx > getMeasuredWidth()-mMinMargin-mFloatBallWidth){
            dx = getMeasuredWidth()-mMinMargin-mFloatBallWidth;
        }
        dy = mFloatBallWrapper.getTranslationY() + dy ;
        if(dy < mMinMargin){
            dy = mMinMargin;
        }
        if(dy > getMeasuredHeight()-mMinMargin-mFloatBallWidth){
            dy = getMeasuredHeight()-mMinMargin-mFloatBallWidth;
        }
        mFloatBallWrapper.setTranslationX(dx);
        mFloatBallWrapper.setTranslationY(dy);
    }

    private void handleDrop(){
        float x = mFloatBallWrapper.getTranslationX();
        // Dropped onto the close bar: hide the ball and close shortly after
        if(mFloatBallWrapper.getTranslationY()>getMeasuredHeight()-mAudioCloseBar.getMeasuredHeight()-mFloatBallWidth/2){
            mFloatBallWrapper.setVisibility(View.GONE);
            // The presenter is checked for null only when the runnable runs, since it may change
            // after the drop.
            ThreadManager.x(2, new Runnable() {
                @Override
                public void run() {
                    if(mPresenter != null){
                        mPresenter.onClickFloatCloseBtn();
                    }
                }
            },300);
            return;
        }
        // Otherwise snap to the nearer side
        if(x < getMeasuredWidth()/2){
            x = mMinMargin;
        }else{
            x = getMeasuredWidth()-mMinMargin-mFloatBallWidth;
        }
        mFloatBallWrapper.animate().translationX(x).setDuration(300).start();
    }
}
