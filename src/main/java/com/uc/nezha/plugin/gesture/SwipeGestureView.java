/*
 * Handles horizontal swipe gestures over a BrowserWebViewEx using this view's own horizontal
 * scroll offset. The web view feeds events to onTouchEvent2, whose behaviour depends on the
 * suspended flag that onShow and onHide toggle. In one mode it grabs a settle animation that is
 * still running; in the other it detects a mostly horizontal drag beyond touchSlop. It claims a
 * gesture by attaching itself as touch handler. On release or cancel, settleScroll picks a target
 * from distance, velocity and position and animates there with a Scroller. computeScroll steps
 * that animation each frame and, once it ends, posts hideRunnable to reset and hide the view.
 */
package com.uc.nezha.plugin.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;

public class SwipeGestureView extends View implements BrowserWebViewEx.TouchListener {

	// Quintic ease-out
	private static final Interpolator interpolator = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			// At input 0.5, t is -0.5 and t^5 is -0.03125, giving 0.96875, so most of the distance
			// is covered early; 0 maps to 0 and 1 maps to 1.
			float t = input - 1.0F;
			return t * t * t * t * t + 1.0F;
		}
	};
	/**
	 * Moves from IDLE to DRAGGING when a drag is claimed, to SETTLING while the scroller animates,
	 * and back to IDLE in computeScroll once that animation ends.
	 */
	private ScrollState scrollState;
	private int touchSlop;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private int minSwipeDistance;
	private float downX;
	private float downY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private Direction direction;
	private SwipeEffect effect;
	/**
	 * True once this view owns the current gesture; cleared on up, on cancel and at the end of
	 * settleScroll.
	 */
	private boolean intercepted = false;
	/**
	 * Set when the finger moves vertically past touchSlop before interception, which stops further
	 * interception checks for that gesture.
	 */
	private boolean hasMoved = false;
	/**
	 * Selects which branch of onTouchEvent2 handles events; onShow sets it and onHide clears it.
	 */
	private boolean suspended = false;

	public SwipeGestureView(Context context) {
		super(context);
		scrollState = ScrollState.IDLE;
		ViewConfiguration config = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		// 25 dp in pixels: at density 3 this is 75 px, the distance a release must exceed to count
		// as a fling.
		minSwipeDistance = (int) (25 * density);
		scroller = new Scroller(context, interpolator);
		direction = Direction.DEFAULT;
		effect = SwipeEffect.SCROLL_WINDOW;
		overScroll = OverScroll.NONE;
	}

    /**
     * Chooses a settle target after a release and starts the animation. Whether or not an
     * animation starts, it always clears the gesture flags and the overscroll and releases the
     * touch handler.
     */
    private void settleScroll(BrowserWebViewEx browserWebViewEx, float dx, int xVelocity, boolean isCancelled) {
		int swipeDirection;
		int width = getMeasuredWidth();
		// At a width of 1080 px the edge is 180 px; a fling must also travel past it to pick a
		// side.
		int swipeEdge = width / 6;
		if (!isCancelled && overScroll == OverScroll.NONE) {
			if (Math.abs(dx) > minSwipeDistance && Math.abs(xVelocity) > minFlingVelocity) {
				// With dx 200, xVelocity +1500 and width 1080, dx beats both 75 and 180, so the
				// result is -1; a fast fling of only 150 px settles to 0.
				if (xVelocity > 0 && dx > swipeEdge) {
					swipeDirection = -1;
				} else if (xVelocity < 0 && dx < -swipeEdge) {
					swipeDirection = 1;
				} else {
					swipeDirection = 0;
				}
			} else if (Math.abs(getScrollX()) <= getMeasuredWidth() / 2) {
				swipeDirection = 0;
			} else if (getScrollX() > 0) {
				swipeDirection = 1;
			} else {
				swipeDirection = -1;
			}
		} else {
			swipeDirection = 0;
		}
		// An animation already running is left to finish rather than replaced.
		if (scroller.isFinished()) {
			int target = Math.min(Math.max(swipeDirection, 0), 0);
			int distanceScrolled = getScrollX();
			int distanceToGo = target * getMeasuredWidth() - distanceScrolled;
			// Duration is distance over speed in milliseconds, clamped to 200–600 ms. For example,
			// 300 px at 1000 px/s gives 300 ms. Zero velocity uses 450 ms.
			int duration = xVelocity == 0 ? 450 : Math.min(Math.max((int) Math.abs((float) distanceToGo / xVelocity * 1000), 200), 600);
			// When already at the target nothing animates, but the flags below are still reset.
			if (distanceToGo != 0) {
				if (target == 0) {
					this.direction = Direction.RESET;
				} else if (target == -1) {
					this.direction = Direction.BACKWARD;
				} else if (target == 1) {
					this.direction = Direction.FORWARD;
				}
				// SETTLING plus postInvalidate makes computeScroll drive the scroller on each
				// following frame.
				scrollState = ScrollState.SETTLING;
				scroller.startScroll(distanceScrolled, 0, distanceToGo, 0, duration);
				postInvalidate();
			}
		}
		intercepted = false;
		hasMoved = false;
		overScroll = OverScroll.NONE;
        // Pairs with attachTouchHandler in onTouchEvent2, handing later events back to the web
        // view.
        browserWebViewEx.releaseTouchHandler(this);
	}

	public void setDrawDelegate(DrawDelegate delegate) {
	}

	public void setSnapshotProvider(SnapshotProvider2 provider) {
	}

	public void setNightMode(boolean mode) {
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Direct touches on this view are ignored; all input arrives through onTouchEvent2.
		return false;
	}

	/**
	 * Returning true claims the event for this view; the web view supplies the events and receives
	 * the cancel sent on interception.
	 */
	@Override
	public boolean onTouchEvent2(BrowserWebViewEx view, MotionEvent event) {
		if (!suspended) {
			final int action = event.getAction();
			final boolean shouldIntercept;
			switch (action) {
				// For actions other than down, up and cancel, control falls through into the down
				// block only while nothing is claimed or moved yet, so moves are still examined
				// there.
				default:
					if (intercepted || hasMoved) {
						shouldIntercept = intercepted;
						break;
					}
				case MotionEvent.ACTION_DOWN: {
					final float x = event.getX();
					final float y = event.getY();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							downX = x;
							downY = y;
							// A finger landing while a settle animation runs grabs it at once,
							// switching straight to DRAGGING.
							if (scrollState == ScrollState.SETTLING) {
								intercepted = true;
								scrollState = ScrollState.DRAGGING;
							} else {
								intercepted = false;
							}
							hasMoved = false;
							break;

						case MotionEvent.ACTION_MOVE:
							final float distanceX = Math.abs(x - downX);
							final float distanceY = Math.abs(y - downY);
							// Only vertical travel sets hasMoved here, so a vertical scroll stops
							// this branch from examining later moves.
							if (distanceY > touchSlop) {
								hasMoved = true;
							}
							break;
					}
					if (intercepted) {
						// Action 3 is MotionEvent.ACTION_CANCEL; passing it to the web view's
						// super dispatch makes the page drop the gesture this view has taken over.
						MotionEvent obtain = MotionEvent.obtain(0L, 0L, 3, 0f, 0f, 0);
						view.dispatchTouchEventSuper(obtain);
						removeCallbacks(hideRunnable);
					}
					// Created lazily here and recycled on up or cancel, so each gesture gets a
					// fresh tracker.
					if (velocityTracker == null) {
						velocityTracker = VelocityTracker.obtain();
					}
					velocityTracker.addMovement(event);
					shouldIntercept = intercepted;
					break;
				}
				// Up and cancel end the gesture without claiming it and reset the flags for the
				// next touch.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					intercepted = false;
					hasMoved = false;
					shouldIntercept = false;
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				}
			}
			if (shouldIntercept) {
				view.attachTouchHandler(this);
			}
			return shouldIntercept;
		}
		// suspended
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			// A down carrying edge flags is declined, leaving that gesture to the web view.
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();

		switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (!intercepted) {
					final float distanceX = Math.abs(x - downX);
					final float distanceY = Math.abs(y - downY);
					// With dx 40 and dy 25, 40 × 0.75 = 30 exceeds 25, so the drag is claimed; a
					// dy of 35 would not be.
					if (distanceX > touchSlop && distanceX * 0.75f > distanceY) {
						intercepted = true;
						scrollState = ScrollState.DRAGGING;
						setVisibility(View.VISIBLE);
					}
				}
				if (intercepted) {
					getScrollX();
					throw null;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (intercepted) {
					final float dx = x - downX;
					// Velocity is in pixels per second, capped at maxFlingVelocity before it
					// reaches settleScroll.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int xVelocity = (int) velocityTracker.getXVelocity();
					settleScroll(view, dx, xVelocity, false);
				}
				break;

			case MotionEvent.ACTION_DOWN:
				// A running animation is stopped so the new touch starts from the current offset.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downX = x;
				downY = y;
				break;

			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture passes isCancelled true, which makes settleScroll aim for
				// offset 0.
				if (intercepted) {
					final float dx = x - downX;
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int xVelocity = (int) velocityTracker.getXVelocity();
					settleScroll(view, dx, xVelocity, true);
				}
				break;
		}
		// This branch consumes every event except a down with edge flags.
		return true;
	}

	@Override
	public void onHide() {
		suspended = false;
	}

	@Override
	public void onShow() {
		suspended = true;
	}

	@Override
	public void onActivate() {
	}

	@Override
	public void deactivate() {
	}

	/**
	 * Resets the scroll offset to zero and hides the view; a new intercepted drag removes it if it
	 * is still pending.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			setScrollX(0);
			setVisibility(INVISIBLE);
		}
	};
	private OverScroll overScroll;

	@Override
	public void computeScroll() {
		switch (effect) {
			case SCROLL_WINDOW:
				// While the scroller runs, each frame moves to its current offset and requests
				// another frame.
				if (scroller.computeScrollOffset()) {
					scrollTo(scroller.getCurrX(), scroller.getCurrY());
					postInvalidate();
				} else if (scrollState == ScrollState.SETTLING) {
					scrollState = ScrollState.IDLE;
					if (!scroller.isFinished()) {
						scroller.abortAnimation();
					}
					switch (direction) {
						case BACKWARD:
							throw null;
						default:
							// Removing before posting leaves at most one pending hide.
							removeCallbacks(hideRunnable);
							post(hideRunnable);
							break;
						case FORWARD:
							throw null;
					}
				}
				break;
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		switch (effect) {
			case SCROLL_WINDOW:
				final float ratio = Math.abs(l) / (float) getMeasuredWidth();
				break;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	private static enum ScrollState {
		IDLE,
		DRAGGING,
		SETTLING
	}
	private static enum Direction {
		DEFAULT,
		FORWARD,
		BACKWARD,
		RESET
	}
	private static enum SwipeEffect {
		SCROLL_WINDOW
	}
	private static enum OverScroll {
		LEFT,
		RIGHT,
		NONE
	}

}
