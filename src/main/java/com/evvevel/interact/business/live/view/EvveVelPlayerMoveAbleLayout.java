/*
 * A draggable mini-player card. It wraps a given player view in a rounded frame with a white 2 dp
 * rim and a close icon, and reports closes, taps and long drags to an IULiveAction as numbered
 * actions. A Boolean from action 1101 picks the portrait or landscape size. Dragging and tap
 * filtering come from the base layout. This class adds its own count of travelled distance to tell
 * a real drag from a tap.
 */
package com.evvevel.interact.business.live.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.evvevel.interact.business.utils.EvveVelUtils;
import com.evvevel.interact.framework.action.IULiveAction;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.uc.widget.round.RoundedFrameLayout;

public class EvveVelPlayerMoveAbleLayout extends EvveVelMoveAbleLayout {
  /**
   * Card sizes in dp. The landscape pair swaps width and height.
   */
  public static final int PLAY_VIEW_WIDTH = 99;
  public static final int PLAY_VIEW_HEIGHT = 176;
  public static final int PLAY_VIEW_WIDTH_HOR = 176;
  public static final int PLAY_VIEW_HEIGHT_HOR = 99;

  /**
   * Sum of the per-move offsets in the current gesture, in pixels. It is reset at DOWN.
   */
  float mDis = 0;
  /**
   * These are separate from the base class's private fields of the same name. Both sets are filled
   * from the same events, because onTouchEvent calls super.
   */
  float mDownX = 0;
  float mDownY = 0;
  private ImageView mClosed;
  /**
   * Set to 1 after a tap and 0 after a drag longer than 100 px. It is sent with action 1092.
   */
  private int mClickType;
  private IULiveAction mAction;

  public EvveVelPlayerMoveAbleLayout(final Context context, final View playView, final IULiveAction action) {
    super(context);
    mAction = action;
    setRadius(EvveVelUtils.dpToPxI(getContext(), 8));
    // The default given to getResult is false (portrait). True selects the 176 by 99 dp landscape
    // size.
    boolean isHor = EvveVelParams.getResult(action, 1101, Boolean.class, false);
    int width = isHor ? PLAY_VIEW_WIDTH_HOR : PLAY_VIEW_WIDTH;
    int height = isHor ? PLAY_VIEW_HEIGHT_HOR : PLAY_VIEW_HEIGHT;
    View borderView = new View(context);
    borderView.setBackgroundColor(Color.WHITE);
    // The border is 4 dp larger than the video frame in each dimension. The video sits centred
    // with 2 dp margins, which leaves a 2 dp white rim.
    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(EvveVelUtils.dpToPxI(getContext(), width + 4),
      EvveVelUtils.dpToPxI(getContext(), height + 4));
    p.gravity = Gravity.CENTER;
    addView(borderView, p);

    RoundedFrameLayout video = new RoundedFrameLayout(getContext());
    video.setRadius(EvveVelUtils.dpToPxI(getContext(), 8));
    video.addView(playView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(EvveVelUtils.dpToPxI(getContext(), width),
      EvveVelUtils.dpToPxI(getContext(), height));
    p2.gravity = Gravity.CENTER;
    p2.leftMargin = p2.rightMargin = p2.topMargin = p2.bottomMargin = EvveVelUtils.dpToPxI(context, 2);
    addView(video, p2);

    // Added last so it draws above the video. It is anchored top-right with 4 dp insets.
    mClosed = new ImageView(getContext());
    mClosed.setImageResource(R.drawable.evvevel_close);
    FrameLayout.LayoutParams p3 = new FrameLayout.LayoutParams(EvveVelUtils.dpToPxI(getContext(), 20), EvveVelUtils.dpToPxI(getContext(), 20));
    p3.gravity = Gravity.RIGHT | Gravity.TOP;
    p3.rightMargin = p3.topMargin = EvveVelUtils.dpToPxI(getContext(), 4);
    addView(mClosed, p3);

    mClosed.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends 1081, then 1005, then 1073 with TryPlay false, in that order. When the action is
        // EvveVelPopContainer, that dialog handles 1081 by removing this card and recording a
        // manual close.
        EvveVelParams.handleParam(mAction, 1081, null);
        EvveVelParams.handleParam(mAction, 1005, null);
        EvveVelParams.obtain()
          .put(EvveVelParamsKey.TryPlay, false)
          .action(mAction, 1073).recycle();
      }
    });
    // This goes through the base wrapper, so it runs only for taps that stayed within the click
    // threshold. When the action is EvveVelPopContainer, 1083 cancels that dialog.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        EvveVelParams.handleParam(mAction, 1083, null);
        mClickType = 1;
        EvveVelParams.handleParam(mAction, 1092, mClickType);
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        mDownX = event.getX();
        mDownY = event.getY();
        mDis = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        float xDis = event.getX() - mDownX;
        float yDis = event.getY() - mDownY;
        // Adds this event's distance from the down point. Example: an offset of (3, 4) adds 5 px.
        mDis += Math.sqrt(xDis * xDis + yDis * yDis);
        break;
      case MotionEvent.ACTION_UP:
        // Only gestures that add up to more than 100 px report click type 0. Shorter movements
        // report nothing here.
        if (mDis > 100) {
          mClickType = 0;
          EvveVelParams.handleParam(mAction, 1092, mClickType);
        }
        break;
    }
    // The base handler applies the drag translation and the click filtering.
    return super.onTouchEvent(event);
  }
}
