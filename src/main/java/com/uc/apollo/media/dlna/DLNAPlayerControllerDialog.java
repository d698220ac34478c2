/*
 * Builds a device-picker dialog in code: a title, a live DLNAPlayerListView and a cancel row.
 * Picking a device reads the URL, position and headers from the attached player control, sends the
 * push through DLNAMediaController and pauses local playback. A static listener then follows the
 * device's answers and shows one toast for success, failure, device removal or an 8 s timeout.
 * Only one push is tracked at a time, and a newly opened dialog drops the previous one.
 */
package com.uc.apollo.media.dlna;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.apollo.annotation.KeepForRuntime;
import com.uc.apollo.base.Config;
import com.uc.apollo.res.Resource;

/**
 * Dialog listing DLNA devices; picking one pushes the current video to it.
 */
public class DLNAPlayerControllerDialog extends Dialog {

	private static final String TAG = "ucmedia.dmc[J].dlg";

	@KeepForRuntime
	public static boolean valid() { return DLNAMediaController.enable(); }

	@KeepForRuntime
	public DLNAPlayerControllerDialog(final Context context) {
		super(context);
		// The sizes are static, so they are scaled from dip to px once per process with the first
		// context's density; without the guard a second dialog would scale values that are already
		// in px.
		if (!sSizeInited) {
			sSizeInited = true;
			final DisplayMetrics dm = context.getResources().getDisplayMetrics();
			TITLE_FONT_SIZE = dip2px(TITLE_FONT_SIZE, dm.density);
			CANCEL_FONT_SIZE = dip2px(CANCEL_FONT_SIZE, dm.density);
			ROW_HEIGHT = dip2px(ROW_HEIGHT, dm.density);
		}
	}

	/**
	 * Rounds to the nearest pixel, e.g. 7 dip at density 3.0 gives 21.5, truncated to 21.
	 */
	private static int dip2px(final int dip, final float density) { return (int) (dip * density + 0.5f); }

	@Override
	@SuppressLint("RtlHardcoded")
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContentView = new LinearLayout(getContext());
		mContentView.setBackgroundColor(0xFFB0B0B0);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		setContentView(mContentView);

		final TextView title = new TextView(getContext());
		title.setTextColor(0xFF000000);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The pixel value is passed to setTextSize in pixel units, so it is scaled only once.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_FONT_SIZE);
		title.setPadding(TITLE_FONT_SIZE, 0, 0, 0);
		// The title row is four fifths of a list row, e.g. 50 dip at density 2 gives 100 px, then
		// 80 px.
		title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT * 4 / 5));
		title.setText(Resource.getString("cad"));

		mDlnaPlayersView = new DLNAPlayerListView(getContext());

		final TextView cancel = new TextView(getContext());
		cancel.setTextColor(0xFF000000);
		cancel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		cancel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, CANCEL_FONT_SIZE);
		cancel.setPadding(0, 0, CANCEL_FONT_SIZE, 0);
		cancel.setText(Resource.getString("q"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				cancel();
			}
		});

		mContentView.addView(title);
		mContentView.addView(mDlnaPlayersView);
		mContentView.addView(cancel);
		mDlnaPlayersView.setBackgroundColor(0xFF808080);
		mDlnaPlayersView.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Dropping the pending listener stops any earlier push from reporting; its timer then
		// finds no matching session and only releases.
		if (sPreDLNAMediaControllerListener != null) {
			DLNAMediaController.removeListener(sPreDLNAMediaControllerListener);
			sPreDLNAMediaControllerListener = null;
		}
		// Paired with close on detach, so the controller stays open only while the dialog is
		// shown.
		DLNAMediaController.open();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		DLNAMediaController.close();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	@KeepForRuntime
	public void setMediaPlayerControl(final Object videoView) {
		setMediaPlayerControl(MediaPlayerControlReflectImpl.create(videoView));
	}

	public void setMediaPlayerControl(final MediaPlayerControl mediaPlayerControl) {
		mMediaPlayerControl = mediaPlayerControl;
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			final DLNADevInfo devInfo = (DLNADevInfo) mDlnaPlayersView.getItemAtPosition(position);
			if (null != devInfo && null != devInfo.ID && null != mMediaPlayerControl) {
				// "pos" becomes the start offset in seconds, so a device seeks only when it is
				// above zero.
				final int pos = Integer.parseInt(mMediaPlayerControl.get("pos"));
				final String url = mMediaPlayerControl.get("url");
				final String httpHeaders = mMediaPlayerControl.get("httpHeaders");
				if (null != url && url.length() > 0) {
					// The session ID ties this timer to this push: a later push replaces the
					// static listener, so this timer sees a different session and stays silent.
					final int sessionID = sNextSessionID++;
					sPreDLNAMediaControllerListener = new DLNAMediaControllerListenerImpl(sessionID, devInfo.ID);
					DLNAMediaController.addListener(sPreDLNAMediaControllerListener);
					// The extra acquire keeps the controller open after cancel below detaches the
					// dialog and calls close; the timer's release balances it after 8 s whatever
					// the outcome.
					DLNAMediaController.acquire();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (null != sPreDLNAMediaControllerListener && sessionID == sPreDLNAMediaControllerListener.mSessionID) {
								// Still registered after 8 s means neither success nor an error
								// arrived, so code 2 is reported with the action still awaited.
								sPreDLNAMediaControllerListener.onError(2);
							}
							DLNAMediaController.release();
						}
					}, 8000L/* 8s */);
					DLNAMediaController.start(devInfo.ID, url, pos, httpHeaders);
					mMediaPlayerControl.pause();
				}
			}
			// The dialog closes in every case, including when nothing was pushed.
			cancel();
		}
	};

	private static int sNextSessionID;

	/**
	 * Waits for SET_URL and then START to succeed on device mDevID; a PLAYING state reported while
	 * START is awaited also counts as success. Every outcome clears the static reference and
	 * unregisters, so at most one toast is shown per push.
	 */
	private static class DLNAMediaControllerListenerImpl implements DLNAMediaControllerListener {

		String mDevID;
		int mSessionID;

		DLNAMediaControllerListenerImpl(final int sessionID, final String devID) {
			mSessionID = sessionID;
			mDevID = devID;
		}

		/**
		 * Index of the action awaited next; it reaches the array length only on the success that
		 * finishes the push.
		 */
		int mNextWaitIndex = 0;
		String[] mWaitResponseActionNames = new String[] {
				DLNAMediaController.ActionName.SET_URL,
				DLNAMediaController.ActionName.START
		};

		private void onError(final int arg) {
			final String actionName = mWaitResponseActionNames[mNextWaitIndex];
			// Clearing the static reference first keeps the timeout from reporting this push a
			// second time.
			sPreDLNAMediaControllerListener = null;
			DLNAMediaController.removeListener(DLNAMediaControllerListenerImpl.this);
			final String errMsg = Resource.getString("pdf") + "(" + actionName + ", " + arg + ")";
			Toast.makeText(Config.getContext(), errMsg, Toast.LENGTH_LONG).show();
		}

		private void onPushToTvSuccess() {
			sPreDLNAMediaControllerListener = null;
			DLNAMediaController.removeListener(DLNAMediaControllerListenerImpl.this);
			final String msg = Resource.getString("pds");
			Toast.makeText(Config.getContext(), msg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onDevAdded(final DLNADevInfo devInfo) {

		}

		@Override
		public void onDevRemoved(final DLNADevInfo devInfo) {
			// Only removal of the target device mDevID fails the pending push.
			if (!mDevID.equals(devInfo.ID)) {
				return;
			}
			onError(1);
		}

		@Override
		public void onDevExecuteActionSuccess(final String devID, final String actionName) {
			if (!mDevID.equals(devID)) {
				return;
			}
			// Answers out of order or for other actions are ignored, e.g. a Start success while
			// SetUrl is awaited does not advance.
			if (mWaitResponseActionNames[mNextWaitIndex].equals(actionName)) {
				mNextWaitIndex++;
				if (mNextWaitIndex == mWaitResponseActionNames.length) {
					onPushToTvSuccess();
				}
			}
		}

		@Override
		public void onDevExecuteActionFailure(final String devID, final String actionName, final int arg) {
			if (!mDevID.equals(devID)) {
				return;
			}
			final String waitActionName = mWaitResponseActionNames[mNextWaitIndex];
			sPreDLNAMediaControllerListener = null;
			DLNAMediaController.removeListener(DLNAMediaControllerListenerImpl.this);
			// Shows the failed action and the awaited one, e.g. "(Start/SetUrl, 5)" when Start
			// fails before SetUrl is confirmed.
			final String errMsg = Resource.getString("pdf") + "(" + actionName + "/" + waitActionName + ", " + arg + ")";
			Toast.makeText(Config.getContext(), errMsg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onDevStatusUpdate(final DLNADevInfo devInfo, final StatusType type) {
			if (!mDevID.equals(devInfo.ID)) {
				return;
			}
			if (type == StatusType.STATE) {
				if (devInfo.state == DLNADevInfo.State.PLAYING) {
					// PLAYING counts only after SET_URL is confirmed, so an earlier playback state
					// on the device is not taken as success.
					if (mWaitResponseActionNames[mNextWaitIndex].equals(DLNAMediaController.ActionName.START)) {
						onPushToTvSuccess();
					}
				}
			}
		}
	}

	private DLNAPlayerListView mDlnaPlayersView;
	private LinearLayout mContentView;
	private MediaPlayerControl mMediaPlayerControl;
	private static boolean sSizeInited = false;
	/**
	 * Static, so it is shared across dialog instances and holds at most one pending push.
	 */
	private static DLNAMediaControllerListenerImpl sPreDLNAMediaControllerListener;

	/**
	 * Values in dip until the first constructor replaces them with px.
	 */
	private static int TITLE_FONT_SIZE = 7, CANCEL_FONT_SIZE = 8, ROW_HEIGHT = 50;
}
