/*
 * Presents the video player's super tool bar with download, little-window and fullscreen buttons.
 * Each click passes through one shared listener to a handler. The handler checks the current
 * playback data and either shows an unsupported toast or sends a numbered message to the message
 * handler, then reports a click stat. Show and hide arrive as message 36 and run as 180 ms alpha
 * fades.
 */
package app.video.toolbar;

import android.content.Context;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.superbar.VideoSuperToolBar;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.video.VideoUtil;

import java.util.HashMap;

import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;

public class VideoSuperToolBarPresenter extends BasePlayerUINode<Boolean> {

    private VideoSuperToolBar toolBar;

    private View.OnClickListener toolBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ViewId.valueOf maps the clicked view's id. Any id other than the three buttons
            // matches no case and does nothing.
            switch (ViewId.valueOf(v.getId())) {
                case SUPER_TOOL_BAR_DOWNLOAD_BTN:
                    handleDownloadClick();
                    break;
                case SUPER_TOOL_BAR_LITTLE_WIN_BTN:
                    handleLittleWinClick();
                    break;
                case SUPER_TOOL_BAR_FULLSCREEN_BTN:
                    handleFullscreenClick();
                    break;
            }
        }
    };

    public VideoSuperToolBarPresenter(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);
        toolBar = new VideoSuperToolBar(context);
        toolBar.getDownloadBtn().setOnClickListener(toolBarClickListener);
        toolBar.getLittleWinBtn().setOnClickListener(toolBarClickListener);
        toolBar.getFullScreenBtn().setOnClickListener(toolBarClickListener);
    }

    /**
     * Static accessor that ToolBarAnimatorListener uses to reach the private tool bar.
     */
    static VideoSuperToolBar getToolBar(VideoSuperToolBarPresenter presenter) {
        return presenter.toolBar;
    }


    private void handleDownloadClick() {
        PlayerCallBackData playerCallBackData = playerController.getPlayerCallBackData();
        final PlayerCallBackData videoPlayingData = playerController.getPlayerCallBackData();
        boolean blobUrl = VideoUtil.isBlobUrl(videoPlayingData.getVideoUrl());
        // Download is refused when hasVideoSource() is true, the duration is zero or negative, or
        // the URL is a blob URL; a duration of 0, for example, shows the toast. The playback data
        // must be non-null, because its URL is read before any check.
        if (videoPlayingData.hasVideoSource() || videoPlayingData.getDurationSec() <= 0 || blobUrl) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
        } else {
            String entrance = playerCallBackData.getCurrentResolution().getName();
            MessageData data = MessageData.obtain();
            data.put(6, entrance);
            messageHandler.handleMessage(10081, data, null);
        }
        // The click stat is sent whether or not the toast was shown, and the same holds in the
        // other two handlers.
        VideoStatReporter.reportButtonClick(playerCallBackData, "download");
    }

    private void handleLittleWinClick() {
        PlayerCallBackData playerCallBackData = playerController.getPlayerCallBackData();
        // Null playback data and data that is not default visible both show the toast instead of
        // sending message 24008.
        if (playerCallBackData == null || !playerCallBackData.isDefaultVisible()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
        } else {
            messageHandler.handleMessage(24008, null, null);
        }
        VideoStatReporter.reportButtonClick(playerCallBackData, "littlewin");
    }

    private void handleFullscreenClick() {
        PlayerCallBackData playerCallBackData = playerController.getPlayerCallBackData();
        // Only a known blob URL is refused. With null playback data, message 24009 is still sent.
        if (playerCallBackData != null && VideoUtil.isBlobUrl(playerCallBackData.getVideoUrl())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_no_support), 1);
        } else {
            messageHandler.handleMessage(24009, null, null);
        }
        VideoStatReporter.reportButtonClick(playerCallBackData, "fullscreen");
    }

    @Override
    public View getView() {
        return toolBar;
    }

    @Override
    public boolean dispatchMessage(int what, MessageData args, MessageData res) {
        switch (what) {
            case 36:
                // The show flag is read from key 26 and defaults to false, so a message without
                // the flag hides the tool bar.
                boolean show = MessageData.getTyped(args, 26, Boolean.class, false);
                if (show) {
                    messageHandler.handleMessage(24010, null, null);
                    if (toolBar != null) {
                        // The cancel runs before VISIBLE is set, because cancelling a running
                        // fade-out lets its ToolBarAnimatorListener set GONE.
                        toolBar.animate().cancel();
                        toolBar.setAlpha(0f);
                        toolBar.setVisibility(View.VISIBLE);
                        // The listener is cleared because the animator keeps the last one set.
                        // Without this, the hide listener would set GONE at the end of this
                        // fade-in.
                        toolBar.animate().alpha(1f).setDuration(180).setListener(null).start();
                    }
                    PlayerCallBackData playerCallBackData = playerController.getPlayerCallBackData();
                    // Without playback data, only the base params are tracked.
                    HashMap<String, String> params = playerCallBackData != null ? VideoStatReporter.buildPlayerParams(playerCallBackData) : VideoStatReporter.buildBaseParams();
                    StatAgent.trackSimpleEventWithMap(VideoStatKeys.SUPER_TOOL_BAR_SHOW, params);
                } else {
                    if (toolBar != null) {
                        toolBar.animate().cancel();
                        toolBar.setAlpha(1f);
                        // Starting from full alpha makes the fade always run from 1 to 0 over 180
                        // ms. A fresh listener then sets GONE.
                        toolBar.animate().alpha(0f).setDuration(180).setListener(new ToolBarAnimatorListener(this)).start();
                    }
                }
                // Message 36 is always reported as handled, and any other message returns false.
                return true;
            default:
                return false;
        }
    }
}
