/*
 * Animation listener that finishes a bottom slide. When the animation ends, it clears the view's
 * animation and sets its y back to 0. If the owning PictureGestureListener has a dismiss listener,
 * it then reports a cancelled bottom swipe with true.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;
import android.view.animation.Animation;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;

class SlideBottomAnimationListener implements Animation.AnimationListener {
	
	final View view;
	final PictureGestureListener owner;

	SlideBottomAnimationListener(PictureGestureListener owner, View view) {
		super();
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With no view, nothing is reset and nothing is reported.
		if(view == null){
			return;
		}
		view.clearAnimation();
		view.setY(0);
		if(PictureGestureListener.getDismissListener(owner) != null){
			PictureGestureListener.getDismissListener(owner).onSwipeCancel(PictureViewerListener.Orientation.Bottom, true);
		}
	}
}
