/*
 * Turns touch and scroll events from the gallery into moves of the PictureGalleryNavigator held in
 * playTarget, and pauses or restarts the auto play inherited from PictureAutoPlayerBase. The first
 * move of a drag stops play if it was running. Each move then converts the finger's travel since
 * the last position change into a navigator scroll. Touch up or end restarts or stops play after a
 * short delay, and autoPlayEnabled2, set from outside, changes what allowScroll and canScrollChild
 * return.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class GalleryGestureAutoPlayer extends PictureAutoPlayerBase implements PictureRecycleGallery.GalleryEventListener {
	private float touchStartX = -1.0F;
	private boolean autoPlayEnabled2 = true;
	private boolean touchMoved = false;

	public GalleryGestureAutoPlayer(RecyclePictureViewPager recyclepictureviewpage) {
		PictureViewPagerHost host = new PictureViewPagerHost(recyclepictureviewpage);
		articleView = host;
		((WindowManager) host.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		DisplayMetrics metrics;
		if (((PictureViewPagerHost) articleView).getContext() != null)
			metrics = ((PictureViewPagerHost) articleView).getContext().getResources().getDisplayMetrics();
		else
			metrics = Resources.getSystem().getDisplayMetrics();
		// cycleLength is 60dp converted by ScreenUtil.dpToPx, or 58dp at density 3.75, and is
		// halved when it exceeds 120, so 180 becomes 90.
		cycleLength = ScreenUtil.dpToPx(((PictureViewPagerHost) articleView).getContext(), 60.0f);
		if (metrics != null && Math.abs(metrics.density - 3.75D) <= 0.000001D)
			cycleLength = ScreenUtil.dpToPx(((PictureViewPagerHost) articleView).getContext(), 58.0f);
		if (cycleLength > 120)
			cycleLength /= 2;
		// When the inherited active flag is set, play starts with a delay argument of 500.
		if (active)
			start(500);
	}

	public boolean allowScroll(boolean flag, int i, int j, int k, int l) {
		boolean flag1 = true;
		// consumeScrolled runs even when its result is then ignored, because calling it marks the
		// navigator as scrolled.
		if (playTarget != null && (playTarget instanceof PictureGalleryNavigator))
			flag1 = ((PictureGalleryNavigator) playTarget).consumeScrolled(flag, i, j, k, l);
		if (autoPlayEnabled2)
			return false;
		return flag1;
	}

	public boolean onTouchDown(MotionEvent motionevent) {
		touchStartX = motionevent.getX();
		touchMoved = false;
		return false;
	}

	public boolean onTouchUp(MotionEvent motionevent) {
		if (autoPlayEnabled)
			start(200);
		touchMoved = false;
		if (playTarget != null && (playTarget instanceof PictureGalleryNavigator))
			((PictureGalleryNavigator) playTarget).syncSelectedPosition();
		return true;
	}

	public boolean onTouchMove(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
		// Only the first move of a gesture records whether play was running, so onTouchUp knows
		// whether to restart it.
		if (!touchMoved)
			if (playing) {
				stop();
				autoPlayEnabled = true;
			} else {
				autoPlayEnabled = false;
			}
		float touchX = motionevent1.getX();
		if ((playTarget instanceof PictureGalleryNavigator) && articleView != null && playTarget != null && !playing) {
			// touchStartX - touchX is positive for a leftward drag; the start point advances only
			// when the position changes, so small moves add up until they reach a whole position.
			int newPosition = ((PictureGalleryNavigator) playTarget).scrollByOffset(touchStartX - touchX, true);
			if (position != newPosition) {
				touchStartX = touchX;
				position = newPosition;
			}
			// pendingSwitch marks a position beyond cycleLength times the item count, which makes
			// onTouchEnd skip its play toggle.
			if (position > cycleLength * ((PictureGalleryNavigator) playTarget).getItemCount()) {
				pendingSwitch = true;
			} else {
				pendingSwitch = false;
			}
		}
		touchMoved = true;
		return true;
	}

	public boolean onTouchEnd(MotionEvent motionevent) {
		touchStartX = -1.0F;
		// Without a pending switch, running play stops and stopped play restarts with delay 200.
		if (!pendingSwitch)
			if (playing)
				stop();
			else
				start(200);
		autoPlayEnabled = false;
		return true;
	}

	public boolean canScrollChild(View view, int i) {
		boolean flag = false;
		if (playTarget != null && (playTarget instanceof PictureGalleryNavigator))
			flag = ((PictureGalleryNavigator) playTarget).alignToCurrent();
		if (playTarget == null || !autoPlayEnabled2)
			flag = true;
		return flag;
	}

	public void setAutoPlayEnabled(boolean flag) {
		autoPlayEnabled2 = flag;
	}
}
