/*
 * Shows a full-screen panel over a caller-supplied FrameLayout that is either a spinning loading
 * indicator or an error panel with a refresh button. showLoading and showError attach this view to
 * the parent (moving it if the parent changed) and swap the inner panel, and dismiss detaches
 * everything. A 20-second timeout posted by showLoading switches to the error panel if nothing
 * else ends loading first. Taps on either panel and the refresh button are reported through the
 * single registered listener, and skin resources come from a shared PictureViewerSkinProvider.
 */
package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class LoadingIndicationView extends FrameLayout {

	private FrameLayout parentLayout;
	private LoadingView loadingView = null;
	private ErrorView errorView = null;
	private Context context;
	private PictureViewerSkinProvider skinProvider = null;
	private LoadingIndicationListener listener = null;
	/**
	 * Posted by showLoading and cancelled by dismiss, showError and every new showLoading. It
	 * calls ensureErrorView directly, so on timeout the view stays in the same parent and only the
	 * inner panel changes.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			LoadingIndicationView.this.ensureErrorView();
		}
	};
	
	/**
	 * Receives the user's choices from the panels. onRefresh fires from the error panel's refresh
	 * button and onClose from a tap elsewhere on the error panel.
	 */
	public interface LoadingIndicationListener {
		public void onRefresh();
		public void onClose();

		// A tap on the spinning panel; by default handled like a tap on the error panel.
		default void onStateReset() {
			onClose();
		}
	}

	/**
	 * The same listener under the pager's names: retry is the refresh button, and a tap on the
	 * error panel is a state reset like a tap on the loading panel.
	 */
	public interface LoadingCallback extends LoadingIndicationListener {
		void onRetry();

		@Override
		void onStateReset();

		@Override
		default void onRefresh() {
			onRetry();
		}

		@Override
		default void onClose() {
			onStateReset();
		}
	}

	/**
	 * Package-private static accessors expose private state to other classes in this package.
	 * getCallback and getListener both return the same listener field.
	 */
	static LoadingIndicationListener getCallback(LoadingIndicationView view) {
		return view.listener;
	}
	
	public LoadingIndicationView(Context context) {
		super(context);
		this.context = context;
	}
	
	static LoadingIndicationListener getListener(LoadingIndicationView view) {
		return view.listener;
	}
	
	static FrameLayout getParentLayout(LoadingIndicationView view) {
		return view.parentLayout;
	}
	
	static void showErrorView(LoadingIndicationView view) {
		view.ensureErrorView();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Move events return false without reaching super, so no child sees them. Down, up and
		// every other action are dispatched normally.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 捕获移动事件，使其不再向下传递，保护手势操作不受破坏
			return false;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		default: 
			break;
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Stops the animation before removing the panel so the rotation does not keep running on a
	 * detached view. Nulling the field lets showLoading build a fresh panel later.
	 */
	private void removeLoadingView() {
		if (loadingView == null) {
			return;
		}
		
		loadingView.stopSpinning();
		this.removeView(loadingView);
		loadingView = null;
	}
	
	public void dismiss() {
		// The timeout is cancelled first so it cannot re-create the error panel after teardown.
		removeCallbacks(timeoutRunnable);
		
		if (errorView != null) {
			this.removeView(errorView);
			errorView = null;
		}
		
		removeLoadingView();
		
		if (parentLayout != null) {
			parentLayout.removeView(this);
			parentLayout = null;
		}
	}
	
	/**
	 * A null parent returns false and changes nothing. Otherwise the spinner and pending timeout
	 * are dropped before the error panel is shown, and the method returns true.
	 */
	public boolean showError(FrameLayout parent) {
		if (parent == null) {
			return false;
		}
		removeCallbacks(timeoutRunnable);
		removeLoadingView();
		
		// When the parent is unchanged the view is already attached there, so it is not added a
		// second time. A different parent first takes the view off the old one, because a view can
		// have only one parent.
		if (parent != parentLayout) {
			if (parentLayout != null) {
				parentLayout.removeView(this);
			}
			
			parentLayout = parent;
			parentLayout.addView(this, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Gravity.CENTER));
		}
		
		ensureErrorView();
		
        return true;
	}
	
	public boolean showLoading(FrameLayout parent) {
		if (parent == null) {
			return false;
		}
		
		if (errorView != null) {
			this.removeView(errorView);
			errorView = null;
		}
		
		if (parent != parentLayout) {
			if (parentLayout != null) {
				parentLayout.removeView(this);
			}
			
			parentLayout = parent;
			parentLayout.addView(this, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Gravity.CENTER));
		}
		
        // The loading panel is built only once per display and reused on repeated calls.
        // startSpinning does nothing if the panel is already spinning.
        if (loadingView == null) {
        	loadingView = new LoadingView(context);
        	loadingView.setPictureViewerSkinProvider(skinProvider);
			this.addView(loadingView, new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
					Gravity.CENTER));
        	loadingView.setOnClickListener(new LoadingViewClickListener(this));
        }
        
        loadingView.startSpinning();
        
        // show the error view if loading has not finished within 20 seconds
        removeCallbacks(timeoutRunnable);
        postDelayed(timeoutRunnable, 20 * 1000);
        return true;
        
	}
	
	/**
	 * showIn and stop are alternate names for showLoading and dismiss.
	 */
	public boolean showIn(FrameLayout parent) {
		return showLoading(parent);
	}

	public void stop() {
		dismiss();
	}

	public void setListener(LoadingIndicationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Always removes the loading panel, even when an error panel already exists, so the timeout or
	 * showError never leaves both panels stacked.
	 */
	private void ensureErrorView() {
		removeLoadingView();
		
		if (errorView != null) {
			return;
		}
		
		errorView = new ErrorView(context);
		errorView.setOnRefleshBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches back to the spinner before notifying the listener, so the reload starts
				// with the loading panel visible and a new 20-second timeout running.
				LoadingIndicationView.this.showLoading(parentLayout);
				
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
		
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		
		errorView.setPictureViewerSkinProvider(skinProvider);
		this.addView(errorView, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				Gravity.CENTER));
	}
	
	/**
	 * Setting the same provider does nothing. A new provider is passed on at once to an existing
	 * loading panel. An error panel gets the provider only when ensureErrorView creates it.
	 */
	public void setPictureViewerSkinProvider(PictureViewerSkinProvider skinProvider) {
		if (this.skinProvider == skinProvider) {
			return;
		}
		
		this.skinProvider = skinProvider;
		
		// update skin immediately.
		if (loadingView != null) {
			loadingView.setPictureViewerSkinProvider(skinProvider);
		}
	}
	
	/**
	 * Error panel laid out around the message text, which has id 2001 and is centred in the panel.
	 * The image is placed above that id and the refresh button below it, so changing the id means
	 * changing all three rules. The -1 passed to addRule is RelativeLayout.TRUE.
	 */
	class ErrorView extends RelativeLayout {
		private ImageView imageView = null;
		private TextView messageView = null;
		private Button refreshButton = null;
		private PictureViewerSkinProvider skinProvider = null;
		private View.OnClickListener refreshListener = null;
		
		public ErrorView(Context context) {
			super(context);
			
			setBackgroundColor(0xFF000000);
			
			// messageView
			if (messageView == null) {
				messageView = new TextView(context);
				messageView.setId(2001);
				messageView.setTextColor(Color.parseColor("#FFbbbbbb"));
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DimenUtil.dpToPx(context, 15.0f));
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				lp.setMargins(0, DimenUtil.dpToPx(context, 18.0f), 0, 0);
				addView(messageView, lp);
			}
			
			// imageView
			if (imageView == null) {
				imageView = new ImageView(context);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						DimenUtil.dpToPx(context, 65.0f), 
						DimenUtil.dpToPx(context, 54.0f));
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				lp.addRule(RelativeLayout.ABOVE, 2001);
				addView(imageView, lp);
			}
			
			// refreshButton
			if (refreshButton == null) {
				refreshButton = new Button(context);
				refreshButton.setTextColor(Color.parseColor("#ffffffff"));
				refreshButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DimenUtil.dpToPx(context, 15.0f));
				refreshButton.setGravity(Gravity.CENTER);
				refreshButton.setIncludeFontPadding(false);
				
				// Both states use a 1 dp stroke and a transparent fill. Only the stroke colour
				// changes when the button is pressed.
				GradientDrawable normalDrawable = new GradientDrawable();
				normalDrawable.setShape(GradientDrawable.RECTANGLE);
				normalDrawable.setStroke(DimenUtil.dpToPx(context, 1.0f) ,
						Color.parseColor("#ff333333"));
		        normalDrawable.setColor(0x00000000);
		        normalDrawable.setCornerRadius(DimenUtil.dpToPx(context, 1.0f));
		        
		        GradientDrawable pressedDrawable = new GradientDrawable();
		        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		        pressedDrawable.setStroke(DimenUtil.dpToPx(context, 1.0f), 0xFF888888);
		        pressedDrawable.setColor(0x00000000);
		        pressedDrawable.setCornerRadius(DimenUtil.dpToPx(context, 1.0f));
		        
		        StateListDrawable stateDrawable = new StateListDrawable();
		        stateDrawable.addState(new int[]{
		                android.R.attr.state_pressed, android.R.attr.state_enabled
		        }, pressedDrawable);
		        // The empty state set matches every state, and a StateListDrawable uses the first
		        // matching entry. The pressed entry must therefore be added before this one.
		        stateDrawable.addState(new int[] { }, normalDrawable);
				
				refreshButton.setBackgroundDrawable(stateDrawable);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						DimenUtil.dpToPx(context, 68.0f),
						DimenUtil.dpToPx(context, 35.0f));
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				lp.addRule(RelativeLayout.BELOW, 2001);
				lp.setMargins(0, DimenUtil.dpToPx(context, 35.0f), 0, 0);
				addView(refreshButton, lp);
				
				// The button's own click handler is an ErrorViewClickListener built with this
				// panel. The listener passed to setOnRefleshBtnClickListener is only stored in
				// refreshListener and is read through getRefreshListener.
				refreshButton.setOnClickListener(
						new ErrorViewClickListener(this));
			}
			
			// Capture all touch events to prevent from touches the picture view.
			setClickable(true);
		}
		
		static View.OnClickListener getRefreshListener(ErrorView errorView) {
			return errorView.refreshListener;
		}
		
		public void setOnRefleshBtnClickListener(View.OnClickListener l) {
			refreshListener = l;
		}
		
		/**
		 * Passing the current provider does nothing. A null provider is stored but leaves the
		 * existing image and text as they are. The typeface is applied only when the provider
		 * returns one.
		 */
		public void setPictureViewerSkinProvider(
				PictureViewerSkinProvider skinProvider) {
			if (this.skinProvider == skinProvider) {
				return;
			}
			this.skinProvider = skinProvider;
			
			if (this.skinProvider == null) {
				return;
			}
			
			if (imageView != null) {
				final Drawable drawable = this.skinProvider.getDrawable(
						PictureViewerSkinProvider.ImageResID.IDR_MAIN_PICTURE_ERROR);
				imageView.setBackgroundDrawable(drawable);
			}
			if (messageView != null) {
				final String error = this.skinProvider.getString(
						PictureViewerSkinProvider.TextResID.IDS_MAIN_PICTURE_ERROR);
				messageView.setText(error);
			}
			if (refreshButton != null) {
				final String refresh = this.skinProvider.getString(
						PictureViewerSkinProvider.TextResID.IDS_MAIN_PICTURE_REFRESH);
				refreshButton.setText(refresh);
			}
			
			Typeface typeface = skinProvider.getTypeface();
	        if (typeface != null) {
	        	if (messageView != null) {
	        		messageView.setTypeface(typeface);
	        	}
	        	if (refreshButton != null) {
	        		refreshButton.setTypeface(typeface);
	        	}
	        }
			
		}
		
	}

	/**
	 * Loading panel whose image (id 1000) is centred, with the loading text placed 24 dp below it.
	 */
	private class LoadingView extends RelativeLayout {
		
		private TextView textView = null;
		private ImageView imageView = null;
		private RotateAnimation rotateAnimation = null;
		private PictureViewerSkinProvider skinProvider = null;
		
		public LoadingView(Context context) {
			super(context);
			
			setBackgroundColor(0xFF000000);
			
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				imageView.setId(1000);

				RelativeLayout.LayoutParams lp = 
						new RelativeLayout.LayoutParams(
								DimenUtil.dpToPx(context, 72.0f),
								DimenUtil.dpToPx(context, 72.0f));
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				addView(imageView, lp);
			}
			if (textView == null) {
				textView = new TextView(context);
				
				if (skinProvider != null) {
					Typeface typeface = skinProvider.getTypeface();
			        if (typeface != null) {
			        	textView.setTypeface(typeface);
			        }
				}
				
				textView.setTextColor(0xFF999999);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						DimenUtil.dpToPx(context, 16.0f));
				
				RelativeLayout.LayoutParams lp = 
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				lp.addRule(RelativeLayout.BELOW, 1000);
				lp.setMargins(0, DimenUtil.dpToPx(context, 24.0f), 0, 0);
				addView(textView, lp);
			}
			
			// Capture all touch events to prevent from touches the picture view.
			setClickable(true);
		}
		
		/**
		 * Clearing the field as well as the animation allows a later startSpinning to create and
		 * start a new rotation.
		 */
		public void stopSpinning() {
			if (rotateAnimation != null) {
				imageView.clearAnimation();
				rotateAnimation = null;
			}
		}
		
		/**
		 * Rotates the image a full turn about its centre every 700 ms, repeating without end. The
		 * linear interpolator keeps the speed constant across the point where each turn restarts.
		 * The null check means repeated calls do not restart the rotation.
		 */
		public void startSpinning() {
			if (rotateAnimation == null) {
				rotateAnimation = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(700);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				
				imageView.startAnimation(rotateAnimation);
			}
		}
		
		/**
		 * Same rules as the error panel: the same provider does nothing, and a null provider keeps
		 * the current image and text.
		 */
		public void setPictureViewerSkinProvider(
				PictureViewerSkinProvider skinProvider) {
			if (this.skinProvider == skinProvider) {
				return;
			}
			this.skinProvider = skinProvider;
			
			if (this.skinProvider == null) {
				return;
			}
			
			if (imageView != null) {
				final Drawable drawable = this.skinProvider.getDrawable(
						PictureViewerSkinProvider.ImageResID.IDR_MAIN_PICTURE_LOADING);
				imageView.setBackgroundDrawable(drawable);
			}
			
			if (textView != null) {
				final String loading = this.skinProvider.getString(PictureViewerSkinProvider .TextResID.IDS_LOADING_INDICATION);
				textView.setText(loading);
			}
		}
	}

}
