/*
 * A 30 dp spinning icon placed centered on a point while a click is being processed. show fades it
 * in over 200 ms and starts a long linear rotation. hide fades it out and hands removal to
 * ClickLoadingHideListener, which detaches the view. Showing means being attached to a window, so
 * a view waiting to be added again counts as hidden.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.animation.AnimationListener;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.airship.ThemeChangeListener;

public class OCRClickLoadingView extends FrameLayout implements PopupView, ThemeChangeListener {

	public static final int DEFAULT_FLAG = 0;
	private final int	  iconSize;
	private		 ImageView icon;

	public OCRClickLoadingView(@NonNull Context context) {
		super(context);
		iconSize = DimenUtil.dp(30);
		icon = new ImageView(getContext());
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
		addView(icon, lp);

		onThemeChanged();
	}

	@Override
	public void hide(final AnimationListener listener) {
		if (isShowing()) {
			// The listener is installed before the fade starts, so the end callback removes the
			// view. The icon's rotation stops at once rather than when the fade ends.
			animate().setUpdateListener(null).setListener(new ClickLoadingHideListener(this, listener));
			animate().alpha(0f).setDuration(200).start();
			icon.animate().cancel();
		}
	}

	@Override
	public View asView() {
		return this;
	}

	public boolean isShowing() {
		return isAttachedToWindow();
	}

	@Override
	public void onThemeChanged() {
		icon.setImageResource(R.drawable.camera_imageocr_click_loading);
	}

	@Override
	public void show(int x, int y) {
		// Converts the window point into the parent's local space and centers the icon on it. For
		// example, with the parent at window (0, 200), a touch at (300, 500) and an icon size of
		// 90 px, r is 45 and the translation is (255, 255).
		int[] xy = new int[] {0, 0};
		if (getParent() != null) {
			((View)getParent()).getLocationInWindow(xy);
		}
		int offsetX = x - xy[0];
		int r = iconSize / 2;
		x = offsetX - r;
		y = y - xy[1] - r;
		setTranslationX(x);
		setTranslationY(y);
		setVisibility(View.VISIBLE);
		setAlpha(0f);
		// Drops any hide listener left from an earlier hide, so this fade-in does not remove the
		// view when it finishes.
		animate().setUpdateListener(null).setListener(null);
		animate().alpha(1f).setDuration(200).start();
		// 360000 degrees over 300000 ms with a linear interpolator gives 1000 turns, one every 300
		// ms at a steady speed.
		icon.animate().rotation(360000).setDuration(300000).setInterpolator(new LinearInterpolator()).start();

	}
}
