/*
 * Static helpers that start short translation animations on a view. Most methods build a
 * TranslateAnimation with a direction and interpolator, then pass it to startTimedAnimation, which
 * sets a 200 ms duration, attaches the caller's listener and starts it on the view. slideToOrigin
 * wraps the caller's listener so the view's real x and y are reset when the slide ends.
 * restoreHorizontalPosition uses a property animator instead. Every public method returns without
 * effect on a null view.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class PictureAnimations {

	/**
	 * Moves the view from where it is now back to its parent's origin: the ABSOLUTE deltas are the
	 * negated current x and y, so a view at (120, 40) moves by (-120, -40).
	 */
	public static void slideToOrigin(final View view, final AnimationListener listener) {
		if (view == null) {
			return;
		}
		final float yValue = view.getY();
		final float xValue = view.getX();
		final Animation slideToOrigin = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -xValue,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -yValue);
		slideToOrigin.setInterpolator(new DecelerateInterpolator());
		
		startTimedAnimation(view, slideToOrigin, new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation only moves what is drawn, not x and y themselves, so after
				// clearing it the real x and y are set to 0 to match the last frame before the
				// caller hears onAnimationEnd.
				if (view != null) {
					view.clearAnimation();
					view.setX(0.f);
					view.setY(0.f);
				}
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}
		});
	}

	public static void slideInFromBottom(View view, AnimationListener listener) {
		if (view == null) {
			return;
		}

		// RELATIVE_TO_SELF values are fractions of the view's own size: y starts at 1, one full
		// view height below, and ends at 0, its laid-out place.
		final TranslateAnimation slideInFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

		slideInFromBottom.setInterpolator(new DecelerateInterpolator());

		startTimedAnimation(view, slideInFromBottom, listener);
	}

	public static void slideInFromRight(View view, AnimationListener listener) {
		if (view == null) {
			return;
		}

		final TranslateAnimation slideInFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		slideInFromRight.setInterpolator(new DecelerateInterpolator());

		startTimedAnimation(view, slideInFromRight, listener);
	}

	public static void slideInFromTop(View view, AnimationListener listener) {
		if (view == null) {
			return;
		}

		// Starts one view height above its place (-1) and settles at 0.
		final TranslateAnimation slideInFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);

		slideInFromRight.setInterpolator(new DecelerateInterpolator());

		startTimedAnimation(view, slideInFromRight, listener);
	}

	public static void slideOutToBottom(View view, AnimationListener listener) {
		if (view == null) {
			return;
		}
		
		// Out animations accelerate: the view leaves its place (0) for one height below (1), the
		// reverse of slideInFromBottom's decelerating entry.
		final TranslateAnimation slideOutToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		slideOutToBottom.setInterpolator(new AccelerateInterpolator());

		startTimedAnimation(view, slideOutToBottom, listener);
	}

	public static void slideOutToRight(View view, boolean fillAfter, AnimationListener listener) {
		if (view == null) {
			return;
		}
		final TranslateAnimation slideOutToRightAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideOutToRightAnimation.setInterpolator(new LinearInterpolator());
		
		// When true, the view stays drawn at its off-screen end point after the animation; when
		// false the animation's default is left as is, so the view is drawn back in place at the
		// end.
		if (fillAfter) {
			slideOutToRightAnimation.setFillAfter(fillAfter);
		}
		startTimedAnimation(view, slideOutToRightAnimation, listener);
	}

	public static void slideOutToTop(View view, AnimationListener listener) {
		if (view == null) {
			return;
		}
		final TranslateAnimation slideOutToBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		slideOutToBottom.setInterpolator(new AccelerateInterpolator());

		startTimedAnimation(view, slideOutToBottom, listener);
	}
	
	/**
	 * Shared tail for the translate helpers: each such animation runs for 200 ms and reports to
	 * the given listener, which may be null.
	 */
	private static void startTimedAnimation(View view, Animation animation,
			AnimationListener listener) {
		if(view == null || animation == null) {
			return;
		}
		
		animation.setDuration(200);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
	
	/**
	 * One type applies to all four coordinates, so they are all absolute pixels or all fractions
	 * of the same reference; the fill settings keep the view drawn at the end coordinates
	 * afterwards.
	 */
	public static void animateTranslation(View view, int type, AnimationListener listener, float previousXType, float currentXType, float previousYType, float currentYType) {
		if (view == null) {
			return;
		}
		
		final Animation translate = new TranslateAnimation(type, previousXType, type, currentXType, 
				type, previousYType, type, currentYType);
		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setInterpolator(new DecelerateInterpolator());
		startTimedAnimation(view, translate, listener);
	}

	
	
	public static void restoreHorizontalPosition(View view){
		if(view == null){
			return;
		}
		// Unlike the translate helpers, this changes the real translationX property, animating it
		// over the same 200 ms from the value of getX() down to 0.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getX(),0});
		anim1.setDuration(200);
		anim1.start();
	}
}
