/*
 * A dialog anchored to the bottom of the screen that shows a web-based interactive panel and, in
 * fixed-height mode, a draggable mini player. The Builder's plugin_height picks the mode. A value
 * strictly between 0 and 1 is a share of the display height and enables swipe-down dismissal
 * through ViewDragHelper and DragFrameLayout. Any other value is the window height in pixels, and
 * the mini player is added when the dialog shows. The dialog is itself an IULiveAction: it handles
 * cancel and player-close itself and forwards every other code to the outer action. onPause and
 * onResume take the mini player down and bring it back.
 */
package com.evvevel.interact.business.live.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.bririlin.browser.R;
import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.business.utils.EvveVelStringUtils;
import com.evvevel.interact.business.utils.EvveVelUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;
import com.evvevel.interact.framework.adapter.web.IULiveWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class EvveVelPopContainer extends AlertDialog implements IULiveAction {
  protected IULiveAction mAction;
  protected FrameLayout mContent;
  protected EvveVelH5InteractView mDragView;
  protected ViewDragHelper mViewDragHelper;
  protected Builder mBuilder;
  /**
   * Filled with the display size in setWindowLayout and used to turn a fractional height into
   * pixels.
   */
  protected Rect mDisplayRect = new Rect();
  protected float mPluginHeight;
  /**
   * Window and panel height in pixels. setWindowLayout sets it before initView reads it. It is
   * also the top a dismissed panel settles to, just below the content.
   */
  protected int mContentHeight;

  protected EvveVelPlayerMoveAbleLayout mPlayerLayout;
  /**
   * Once set, onPause and onResume leave the mini player alone.
   */
  protected boolean mHadManualClosePlayer;
  /**
   * Set when onPause removed the player, so that onResume knows to recreate it.
   */
  protected boolean mHadAutoClosePlayer;
  /**
   * Show time in ms. The dismiss and player-close reports send the time elapsed since it.
   */
  protected long mStartTime;
  /**
   * The url from the Builder's params JSON. It is sent with action 1091 when the mini player
   * starts.
   */
  protected String mUrl;


  /**
   * Only stores the action and the Builder. Views and window setup wait for onCreate.
   */
  public EvveVelPopContainer(@NonNull final Context context, IULiveAction action, Builder builder) {
    super(context);
    mAction = action;
    mBuilder = builder;

  }


  /**
   * Hides the status and navigation bars and lays content out behind them. IMMERSIVE_STICKY lets
   * bars that were swiped in hide again by themselves.
   */
  private void fullScreenImmersive(View view) {
    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
      | View.SYSTEM_UI_FLAG_FULLSCREEN
      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  private void initDrag() {
    mViewDragHelper = ViewDragHelper.create(mContent, new ViewDragHelper.Callback() {
      // The panel's first position is recorded only at the first capture (-1 means not yet
      // recorded). Every release that does not dismiss settles back to that same spot.
      int mStartLeft = -1;
      int mTop = -1;
      private int mDragViewStartTop;
      // Set at release and read when settling ends, so the dialog is cancelled only after the
      // panel has slid out.
      boolean mIsHideRelease;


      @Override
      public boolean tryCaptureView(View child, int pointerId) {
        // 只捕获 mDragView
        return child == mDragView;
      }

      @Override
      public int clampViewPositionVertical(View child, int top, int dy) {
        // 不允许拖出顶部
        return Math.max(top, 0);
      }

      @Override
      public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
        super.onViewCaptured(capturedChild, activePointerId);
        if (mStartLeft == -1 && mTop == -1) {
          mStartLeft = capturedChild.getLeft();
          mTop = capturedChild.getTop();
        }
        // 拖动前的 top 值，用于计算拖动距离
        mDragViewStartTop = mDragView.getTop();
      }

      @Override
      public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // 下滑速度超过 300dp 或者拖动距离超过一半高度时，释放后隐藏
        if (yvel > EvveVelUtils.dpToPxI(getContext(), 300) || (mDragView.getTop() - mDragViewStartTop) > (mDragView.getHeight() / 2)) {
          mViewDragHelper.settleCapturedViewAt(mStartLeft, mContentHeight);
          mIsHideRelease = true;
        } else {
          mViewDragHelper.settleCapturedViewAt(mStartLeft, mTop);
          mIsHideRelease = false;
        }
        // 刷新以触发 computeScroll 继续滑动
        mContent.invalidate();
      }

      @Override
      public void onViewDragStateChanged(int state) {
        super.onViewDragStateChanged(state);
        if (state == ViewDragHelper.STATE_IDLE && mIsHideRelease) {
          // cancel() dismisses the dialog, which runs the dismiss listener set in initEvents.
          cancel();
        }
      }
    });
  }

  private void initEvents() {
    // On dismiss it sends 1073 to the outer action, then 1082 with this dialog, then 1084 with the
    // Builder and the visible time in ms.
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        onExitPopContainer();
        EvveVelParams.handleParam(EvveVelPopContainer.this, 1082, EvveVelPopContainer.this);
        EvveVelParams.obtain()
          .put(EvveVelParamsKey.Arg, mBuilder)
          .put(EvveVelParamsKey.Arg1, System.currentTimeMillis() - mStartTime)
          .action(EvveVelPopContainer.this, 1084)
          .recycle();
      }
    });
    setOnShowListener(new OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        mStartTime = System.currentTimeMillis();
        // Only fixed-height panels start the mini player on show.
        if (!isPercentHeight()) {
          tryMiniPlay();
        }
      }
    });
  }

  @Override
  public boolean handleAction(int action, EvveVelParams evveVelParams, EvveVelParams params) {
    boolean handle = false;
    switch (action) {
      case 1083:
        cancel();
        handle = true;
        break;
      case 1081:
        EvveVelParams.obtain()
          .put(EvveVelParamsKey.Arg, mBuilder)
          .put(EvveVelParamsKey.Arg1, System.currentTimeMillis() - mStartTime)
          .action(EvveVelPopContainer.this, 1085)
          .recycle();
        mContent.removeView(mPlayerLayout);
        // The flag keeps onPause and onResume from bringing the removed player back.
        mHadManualClosePlayer = true;
        handle = true;
        break;
      default:
        break;
    }
    if (!handle) {
      handle = mAction.handleAction(action, evveVelParams, params);
    }
    return handle;
  }

  protected void initView() {
    if (mBuilder == null) {
      return;
    }
    // The web view comes from action 1014. The panel is added only when the result is a View, but
    // the url below is loaded whenever a web view is returned.
    IULiveWebView webView = EvveVelParams.getResult(mAction, 1014, IULiveWebView.class, null);
    if (webView instanceof View) {
      // plugin_width is parsed directly. Its Builder default of -1 equals MATCH_PARENT.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Integer.parseInt(mBuilder.plugin_width), mContentHeight);
      int anchorPoint = 0;
      try {
        anchorPoint = Integer.parseInt(mBuilder.plugin_anchorpoint);
      } catch (Exception ignore) {
      }
      // A missing or non-numeric anchor counts as 0 (bottom). Values other than 0 and 1 keep the
      // FrameLayout default gravity.
      if (anchorPoint == 0) { //bottom
        params.gravity = Gravity.BOTTOM;
      } else if (anchorPoint == 1) { //center
        params.gravity = Gravity.CENTER;
      }

      mDragView = new EvveVelH5InteractView(getContext(), webView);
      // The panel sends its actions to this dialog, so 1083 and 1081 are handled here before
      // anything reaches the outer action.
      mDragView.setAction(this);

      // 页面背景色
      int webViewBackground = 0;
      // bgStyle 1, the Builder default, gives white. Any other value keeps 0, which is fully
      // transparent.
      if (mBuilder.bgStyle == 1) {
        webViewBackground = Color.WHITE;
      }

      if (mBuilder.radius == 0) {
        mDragView.setBackgroundColor(webViewBackground);
      } else {
        // 圆角配置
        int radius = EvveVelUtils.dpToPxI(getContext(), mBuilder.radius);
        mDragView.setBackground(EvveVelUtils.getRoundRectShapeDrawable(radius, radius, 0, 0, webViewBackground));
      }
      mContent.addView(mDragView, params);
    }

    if (EvveVelStringUtils.isNotEmpty(mBuilder.params) && webView != null) {
      try {
        // If the JSON is malformed, mUrl keeps its earlier value and nothing is loaded.
        mUrl = new JSONObject(mBuilder.params).optString("url");
        webView.loadUrl(mUrl);
      } catch (JSONException ignore) {
      }
    }
  }

  protected boolean isPercentHeight() {
    // Example: 0.6 means 60% of the display height, while 1 or 400 are pixel heights.
    return 0 < mPluginHeight && mPluginHeight < 1;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come first, because isPercentHeight reads this value just below.
    mPluginHeight = Float.parseFloat(mBuilder.plugin_height);
    // Only fractional mode gets the container that passes touches to ViewDragHelper.
    mContent = isPercentHeight() ? new DragFrameLayout(getContext()) : new FrameLayout(getContext());
    setWindowFlag();
    setContentView(mContent);
    // Computes mContentHeight and may create the drag helper. initView and the touch handling rely
    // on both, so this call must come before initView.
    setWindowLayout();
    initView();
    initEvents();
  }

  protected void onExitPopContainer() {
    EvveVelParams.handleParam(mAction, 1073, null);
  }

  /**
   * Unless the user already closed the mini player, it is removed here and 1074 is sent. onResume
   * undoes this.
   */
  public void onPause() {
    if (mPlayerLayout != null && !mHadManualClosePlayer) {
      mHadAutoClosePlayer = true;
      EvveVelParams.handleParam(mAction, 1074, null);
      mContent.removeView(mPlayerLayout);
    }
  }

  public void onResume() {
    if (mPlayerLayout != null && !mHadManualClosePlayer) {
      // The player is recreated only if onPause took it down. The flag is cleared either way.
      if (mHadAutoClosePlayer) {
        tryMiniPlay();
      }
      mHadAutoClosePlayer = false;
    }
  }

  protected void setWindowFlag() {
    if (getWindow() == null) {
      return;
    }
    // 移除默认 flag
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    // 隐藏软键盘，弹出键盘时调整窗口大小
    getWindow().setSoftInputMode(
      WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    WindowManager.LayoutParams  lp = getWindow().getAttributes();
    // With a zero dim amount, the FLAG_DIM_BEHIND set below leaves the area behind the dialog
    // undimmed.
    lp.dimAmount = 0f;
    getWindow().setAttributes(lp);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

  }

  protected void setWindowLayout() {
    setCanceledOnTouchOutside(true);
    if (getWindow() == null) {
      return;
    }
    getWindow().setGravity(Gravity.BOTTOM);

    getWindow().getWindowManager().getDefaultDisplay().getRectSize(mDisplayRect);
    if (isPercentHeight()) {
      // Example: a 2000 px display with plugin_height 0.6 gives 1200 px. The default of -2 takes
      // the fixed branch and equals WRAP_CONTENT.
      mContentHeight = (int) (mDisplayRect.height() * mPluginHeight);
    } else {
      mContentHeight = (int) mPluginHeight;
    }


    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, mContentHeight);

    if (isPercentHeight()) {
      // Needs mContent, which onCreate creates before calling this.
      initDrag();
    }
    int animationStyle = 0;
    try {
      animationStyle = Integer.parseInt(mBuilder.plugin_animation_style);
    } catch (Exception ignore) {
    }
    // A missing or unparseable style counts as 0 and gets dialogAnimation. Any other value keeps
    // the window's default animation.
    if (animationStyle == 0) {
      getWindow().setWindowAnimations(R.style.dialogAnimation);
    }
  }

  @Override
  public void show() {
    if (getWindow() == null) {
      super.show();
      return;
    }

    // The window is shown without focus while the immersive flags are applied, then made focusable
    // again. The flags are applied only when action 1069 returns true.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    super.show();

    boolean immersive = EvveVelParams.getResult(mAction, 1069,
      Boolean.class,
      false);
    if (immersive) {
      fullScreenImmersive(getWindow().getDecorView());
    }
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

  }

  protected void tryMiniPlay() {
    IULivePlayer player = EvveVelParams.getResult(mAction, 1072, IULivePlayer.class,
      null);
    if (player instanceof View) {
      View v = ((View) player);
      EvveVelParams.handleParam(mAction, 1074, null);
      // This dialog is passed as the action, so the card's close and tap codes reach handleAction
      // first. Each call builds a new card.
      mPlayerLayout = new EvveVelPlayerMoveAbleLayout(getContext(), v, this);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
      params.rightMargin = EvveVelUtils.dpToPxI(getContext(), 14);
      params.bottomMargin = EvveVelUtils.dpToPxI(getContext(), 70);


      mContent.addView(mPlayerLayout, params);
      // Action 1004 is sent 500 ms after the card is added.
      mContent.postDelayed(new Runnable() {
        @Override
        public void run() {
          EvveVelParams.handleParam(mAction, 1004, null);
        }
      }, 500);

      EvveVelParams.handleParam(mAction, 1091, mUrl);

    }
  }

  /**
   * Holds the plugin settings the dialog reads. Width, height, anchor and animation are strings
   * that the dialog parses.
   */
  public static class Builder {
    private String plugin_id;
    private String plugin_width = String.valueOf(-1);
    /**
     * -2 is not between 0 and 1, so it gives a fixed height equal to WRAP_CONTENT.
     */
    private String plugin_height = String.valueOf(-2);
    private String plugin_anchorpoint;
    private String plugin_animation_style;
    private String params;
    private int bgStyle = 1;
    /**
     * Corner radius in dp. 0 means a plain background with no rounded shape.
     */
    private int radius;

    public int getBgStyle() {
      return bgStyle;
    }

    public String getParams() {
      return params;
    }

    public String getPlugin_anchorpoint() {
      return plugin_anchorpoint;
    }

    public String getPlugin_animation_style() {
      return plugin_animation_style;
    }

    public String getPlugin_height() {
      return plugin_height;
    }

    public String getPlugin_id() {
      return plugin_id;
    }

    public String getPlugin_width() {
      return plugin_width;
    }

    public int getRadius() {
      return radius;
    }

    public Builder setBgStyle(int bgStyle) {
      this.bgStyle = bgStyle;
      return this;
    }

    public Builder setParams(String params) {
      this.params = params;
      return this;
    }

    public Builder setPlugin_anchorpoint(String plugin_anchorpoint) {
      this.plugin_anchorpoint = plugin_anchorpoint;
      return this;
    }

    public Builder setPlugin_animation_style(String plugin_animation_style) {
      this.plugin_animation_style = plugin_animation_style;
      return this;
    }

    public Builder setPlugin_height(String plugin_height) {
      this.plugin_height = plugin_height;
      return this;
    }

    public Builder setPlugin_id(String plugin_id) {
      this.plugin_id = plugin_id;
      return this;
    }

    public Builder setPlugin_width(String plugin_width) {
      this.plugin_width = plugin_width;
      return this;
    }

    public Builder setRadius(int radius) {
      this.radius = radius;
      return this;
    }
  }

  /**
   * Content container for fractional mode. It decides whether a vertical move belongs to the web
   * panel or to the swipe-down drag.
   */
  private class DragFrameLayout extends FrameLayout {
    /**
     * Pointer index taken at DOWN and used to read Y on later events.
     */
    private int mActionIndex;
    private float mLastDownY;
    private boolean mIsIntercept;

    public DragFrameLayout(@NonNull Context context) {
      super(context);
    }

    @Override
    public void computeScroll() {
      // Advances the settle started in onViewReleased, one frame at a time, until the helper
      // reports it is done.
      if (mViewDragHelper.continueSettling(true)) {
        invalidate();
      }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      // 通过 down 和 move 判断拦截滑动方式
      int action = ev.getAction();
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          mActionIndex = ev.getActionIndex();
          mLastDownY = ev.getY();
          mIsIntercept = false;
          break;
        case MotionEvent.ACTION_MOVE:
          // A negative diff means the finger moved down. Example: last Y 500 and current Y 520
          // give -20. Interception starts only when the panel cannot scroll further in that
          // direction.
          int diff = (int) (mLastDownY - ev.getY(mActionIndex));
          if (diff != 0 && !mDragView.canScrollVertically(diff) && diff < 0) {
            if (!mIsIntercept) {
              // 很关键，初始化状态 down 事件
              ev.setAction(MotionEvent.ACTION_DOWN);
              // Feeding the event as a DOWN lets the helper capture the panel and start its drag
              // from this point.
              mViewDragHelper.shouldInterceptTouchEvent(ev);
              mViewDragHelper.processTouchEvent(ev);
            }
            // 拦截 move 事件，交给 viewDragHelper 处理
            mIsIntercept = true;
            return true;
          }
          break;
      }
      // Updating this after each event makes diff the step since the previous event.
      mLastDownY = ev.getY(mActionIndex);
      return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // mLastDownY is no longer updated once interception starts, so diff here is measured from
      // the point where interception began.
      int diff = (int) (mLastDownY - event.getY(mActionIndex));
      if (mIsIntercept && !mDragView.canScrollVertically(diff)) {
        // viewDragHelper 处理 move 事件
        mViewDragHelper.processTouchEvent(event);
        return true;
      } else {
        // When control returns to the web panel, its first event is turned into a DOWN so that it
        // starts a fresh gesture.
        if (mIsIntercept) {
          // 作为第一个 event 发送给 webview
          event.setAction(MotionEvent.ACTION_DOWN);
        }
        mIsIntercept = false;
      }

      // 把事件流传递给 webView
      mDragView.dispatchTouchEvent(event);
      // The web panel has already received the event above. The return value comes from the
      // default FrameLayout handling.
      return super.onTouchEvent(event);
    }
  }
}
