/*
 * Builds a dialog with a transparent background that asks the user whether to keep watching a
 * reward video or close it. show() inflates the panel, builds the dialog through
 * HCDialog.Builder2, then gives the panel a listener that dismisses the dialog before it passes
 * the choice on to the caller. Cancelling the dialog itself is reported to the caller as
 * continuing the video.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.view.ui.dialog.HCDialog;

/**
 * 激励视频关闭弹窗
 */
public class HCRewardVideoCloseDialog {

	/**
	 * 弹出关闭弹窗
	 *
	 * @param context  上下文
	 * @param listener 监听
	 */
	public static void show(Context context, CloseListener listener) {

		final HCRewardVideoCloseDialogView view = new HCRewardVideoCloseDialogView(context);
		HCDialog.Builder2 builder = new HCDialog.Builder2(context);
		builder.setCustomView(view);
		builder.setBackground(new ColorDrawable(Color.TRANSPARENT));
		builder.setWidthMode(17);
		builder.setCancelable(true);
		builder.setCanceledOnTouchOutside(true);
		builder.setTitleVisible(false);

		// Cancelling by the back key or by a tap outside the dialog counts as a choice to keep
		// watching. For these the caller gets onContinueVideo, never onCancel.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (listener != null) {
					listener.onContinueVideo();
				}
			}
		});

		final HCDialog dialog = builder.create();
		// The panel's listener is set after create() so that it can capture the dialog and dismiss
		// it before notifying the caller. With a null caller listener, the dialog is still
		// dismissed.
		view.setOnRewardVideoCloseListener(new CloseListener() {
			@Override
			public void onCancel() {
				dialog.dismiss();

				if (listener != null) {
					listener.onCancel();
				}
			}

			@Override
			public void onContinueVideo() {
				dialog.dismiss();

				if (listener != null) {
					listener.onContinueVideo();
				}
			}
		});
	}

	public interface CloseListener {

		void onCancel();

		void onContinueVideo();
	}

	/**
	 * Clicks come from three places: the continue button, the close button, and taps on the
	 * panel's own background outside the main area.
	 */
	public static class HCRewardVideoCloseDialogView extends RelativeLayout implements View.OnClickListener {

		private CloseListener listener;

		public HCRewardVideoCloseDialogView(Context context) {
			this(context, null);
		}

		public HCRewardVideoCloseDialogView(Context context, AttributeSet attrs) {
			super(context, attrs);

			LayoutInflater.from(context).inflate(R.layout.hc_dialog_rewardvideo_close, this);

			findViewById(R.id.dialog_rewardvideo_btn_continue).setOnClickListener(this);
			findViewById(R.id.dialog_rewardvideo_btn_close).setOnClickListener(this);
			// A null listener still makes the main area clickable. Taps inside it are consumed
			// there and never reach this view's handler, which would otherwise treat them as
			// continue.
			findViewById(R.id.dialog_rewardvideo_close_main).setOnClickListener(null);
			setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();

			if (viewId == R.id.dialog_rewardvideo_btn_continue) {
				if (listener != null) {
					listener.onContinueVideo();
				}

			} else if (viewId == R.id.dialog_rewardvideo_btn_close) {
				if (listener != null) {
					listener.onCancel();
				}

			} else if (v == this) {
				// A tap on the background outside the main area counts as continuing, the same as
				// an outside-touch cancel.
				if (listener != null) {
					listener.onContinueVideo();
				}
			}
		}

		public void setOnRewardVideoCloseListener(CloseListener listener) {
			this.listener = listener;
		}
	}
}
