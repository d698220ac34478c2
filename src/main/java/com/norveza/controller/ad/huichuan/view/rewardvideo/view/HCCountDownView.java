/*
 * Text view that shows the seconds left in a video. A Timer polls a VideoView and posts to the
 * handler, which updates the text. The timer task only checks that a video is set and playing.
 * handleMessage reads the duration from the listener and the position from the video.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.utils.MessageHandler;
import com.norveza.controller.player.view.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时控件
 */
public class HCCountDownView extends TextView implements MessageHandler.MessageListener {

	private MessageHandler handler = new MessageHandler(this);

	private TimerTask timerTask;
	private Timer timer;

	private CountDownListener countDownListener;

	private VideoView videoView;

	public HCCountDownView(Context context) {
		this(context, null);
	}

	public HCCountDownView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		setBackgroundResource(R.drawable.shape_bg_hc_func_btn);
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public void startTimer() {
		if (timer != null) {
			cancelTimer();
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				if (videoView == null) {
					return;
				}
				if (!videoView.isPlaying()) {
					return;
				}
				handler.sendEmptyMessage(0);
			}
		};
		// The first tick comes after 300 ms, then one every 500 ms. No message is posted while the
		// video is paused or unset.
		timer.schedule(timerTask, 300, 500);
	}

	@Override
	public void handleMessage(Message msg) {
		if (videoView == null || countDownListener == null) {
			return;
		}
		long duration = countDownListener.getDuration();
		long position = videoView.getCurrentPosition();
		// The listener must be an HCRewardVideoView. With 500 ms ticks, this one-second window can
		// be hit more than once.
		if (position >= 5000 && position < 6000) {
			((HCRewardVideoView) countDownListener).showCloseButton();
		}
		long time = duration - position;
		// Example: duration 15000 and position 3200 leave 11800 ms, shown as "11". The shown value
		// is capped at 99 and stays unchanged once no time is left.
		if (time > 0) {
			time = time / 1000;
			if (time > 99) {
				time = 99;
			}
			setText(String.valueOf(time));
		}
	}

	public void setCountDownListener(CountDownListener countDownListener) {
		this.countDownListener = countDownListener;
	}

	public void setVideoView(VideoView videoView) {
		this.videoView = videoView;
	}

	interface CountDownListener {
		long getDuration();
	}
}
