/*
 * Finishes the click-loading view's fade-out. When the animation ends, the view is taken out of
 * its parent, and then start and end events are passed on to an optional listener.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import app.animation.AnimationListener;

class ClickLoadingHideListener extends AnimatorListenerAdapter {
		final OCRClickLoadingView		 loadingView;
		final AnimationListener listener;

		ClickLoadingHideListener(final OCRClickLoadingView loadingView, final AnimationListener listener) {
			this.loadingView = loadingView;
			this.listener = listener;
		}

		@Override
		public void onAnimationEnd(final Animator animation) {
			// A missing parent gives a null cast result and a NullPointerException on removeView.
			// That exception, like any other here, is swallowed so the forwarded end callback
			// still runs.
			try {
				final ViewGroup viewGroup = (ViewGroup)loadingView.getParent();
				viewGroup.removeView(loadingView);
			} catch (Exception ignore) {
			}

			if (listener != null) {
				listener.onAnimationEnd(animation);
			}
		}

		@Override
		public void onAnimationStart(final Animator animation) {
			if (listener != null) {
				listener.onAnimationStart(animation);
			}
		}
	}
