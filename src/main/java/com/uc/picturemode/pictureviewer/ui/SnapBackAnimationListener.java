/*
 * When a snap-back animation ends, tells the gesture owner's dismiss listener the swipe was
 * cancelled, passing Unkown and false. Nothing is reported if the view or the dismiss listener is
 * null. Start and repeat events are ignored.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.view.View;
import android.view.animation.Animation;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener.Orientation;

class SnapBackAnimationListener implements Animation.AnimationListener {
	final PictureGestureListener owner;
	final View view;

	SnapBackAnimationListener(PictureGestureListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(view == null) {
			return;
		}
		if(PictureGestureListener.getDismissListener(owner) != null) {
			PictureGestureListener.getDismissListener(owner).onSwipeCancel(Orientation.Unkown, false);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
