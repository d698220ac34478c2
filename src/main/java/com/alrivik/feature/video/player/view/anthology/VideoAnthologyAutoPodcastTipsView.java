/*
 * Shows a tip for the next anthology item and plays that item automatically after a delay. show()
 * reads the next item from VideoAnthologyManager and detaches the view if there is none. Otherwise
 * it loads the cover, sets the title and schedules delayTask. When that task runs, it marks the
 * next item for auto-play, passes it to the observer, selects it in the manager and then detaches
 * the view. hide() cancels the pending task and detaches the view. setObserver has to be called
 * before the delay ends, because the task calls the observer without a null check.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.model.GlideUrl;
import imageloader.ImageLoader;
import com.bririlin.browser.R;
import com.alrivik.feature.video.anthology.VideoAnthologyHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyManager;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

public class VideoAnthologyAutoPodcastTipsView extends ConstraintLayout {

    private ImageView closeButton;
    private RoundedImageView coverView;
    private ImageView maskView;
    private TextView titleView;
    /**
     * Receives the auto-play message when the delay ends.
     */
    private MessageHandler observer;
    /**
     * A delay in milliseconds, taken from the helper's value multiplied by 1000, so 5 becomes
     * 5000.
     */
    private long autoCloseDelay;
    /**
     * The pending auto-play task. show() replaces it and removeSelf cancels it, so at most one is
     * posted at a time.
     */
    private Runnable delayTask;

    public VideoAnthologyAutoPodcastTipsView(Context context) {
        this(context, null);
    }

    public VideoAnthologyAutoPodcastTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAnthologyAutoPodcastTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_anthology_auto_podcast_tips_view, this);
        closeButton = findViewById(R.id.iv_video_anthology_auto_podcast_tips_close);
        // Replaces the id from the layout with a ViewId id, so a later lookup by the layout id no
        // longer finds this button.
        closeButton.setId(ViewId.FULL_ANTHOLOGY_AUTO_PODCAST_TIPS_CLOSE.getId());
        coverView = findViewById(R.id.iv_video_anthology_auto_podcast_tips_cover);
        maskView = findViewById(R.id.iv_video_anthology_auto_podcast_tips_mask);
        titleView = findViewById(R.id.tv_video_anthology_auto_podcast_tips_title);

        closeButton.setImageDrawable(ResourceUtil.getDrawable("video_anthology_auto_podcast_tips_close.png"));
        coverView.setCornerRadius(ResourceUtil.dpToPx(4.0F));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        autoCloseDelay = VideoAnthologyHelper.getAutoPlayNextTipTime() * 1000L;
    }

    /**
     * A static accessor that lets other code in this package reach the private mask view.
     */
    static ImageView getMaskView(VideoAnthologyAutoPodcastTipsView view) {
        return view.maskView;
    }

    /**
     * The pending task is cancelled before the view detaches, so it cannot fire for a view that is
     * gone. Removal from the parent is skipped when the view is not attached.
     */
    private void removeSelf() {
        if (delayTask != null) {
            ThreadManager.removeRunnable(delayTask);
            delayTask = null;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup viewGroup) {
            viewGroup.removeView(this);
        }
    }

    public void hide() {
        removeSelf();
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
    }

    public void show() {
        VideoAnthologyInfo info = VideoAnthologyManager.getInstance().getNextInfo();
        if (info == null) {
            removeSelf();
            return;
        }
        info.toString();
        String bigThumbnailUrl = info.getBigThumbnailUrl();
        // With an empty thumbnail URL, the cover keeps whatever image it already had.
        if (!TextUtils.isEmpty(bigThumbnailUrl)) {
            GlideUrl glideUrl = VideoAnthologyHelper.buildGlideUrl(bigThumbnailUrl);
            ImageLoader.with(this).load(glideUrl).listener(new TipsImageListener(this)).into(coverView);
        }
        titleView.setText(VideoAnthologyHelper.stripExtension(info.fileName));
        // Any task from an earlier show() is cancelled, so calling show() again restarts the delay
        // instead of posting a second task.
        if (delayTask != null) {
            ThreadManager.removeRunnable(delayTask);
            delayTask = null;
        }
        if (delayTask == null) {
            delayTask = () -> {
                // The next item is read again when the task runs, not taken from the item shown,
                // so it may differ if the anthology changed in the meantime.
                VideoAnthologyInfo nextInfo = VideoAnthologyManager.getInstance().getNextInfo();
                if (nextInfo != null) {
                    nextInfo.autoPlay = true;
                    MessageData data = MessageData.obtain();
                    data.put(79, nextInfo);
                    observer.handleMessage(300027, data, null);
                    // The message data is recycled right after handleMessage returns.
                    data.recycle();
                    VideoAnthologyManager.getInstance().onItemSelected(nextInfo);
                }
                // The view detaches itself whether or not a next item was found.
                removeSelf();
            };
        }
        ThreadManager.postDelayed(2, delayTask, autoCloseDelay);
    }
}
