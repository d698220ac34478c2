package savetask;

import android.view.View;

import cloud.prisavia.PlayInfo2;

import com.alrivik.feature.clouddrive.dialog.ZenvaDexDialog;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;

import app.clouddrive.preload.CloudDrivePreloadTips;

/**
 * The "play" button of the sniff save-success dialog (SaveToManager.showSniffSaveSuccessDialog):
 * hands the saved task and the dialog's values to SaveToManager.onSuccessDialogPlay in the order
 * they were given (the continue-play value and player id fill the start and end position slots).
 */
public final class SuccessActionListener implements View.OnClickListener {
    private final CloudDrivePreloadTips.PreloadTip preloadTip;
    private final ZenvaDexDialog dialog;
    private final PlayInfo2 playInfo;
    private final String pageUrl;
    private final String entry;
    private final AudioEffect effect;
    private final int needContinuePlay;
    private final int playerId;
    private final float fSpeed;
    private final String referer;
    private final String videoPageUrl;
    private final String mode;
    private final boolean playable;
    private final String entryName;
    private final int isAutoPreview;
    private final boolean bHideSuccessTip;
    private final String cloadMode;
    private final boolean isVideo;
    private final String isBtVideo;

    public SuccessActionListener(CloudDrivePreloadTips.PreloadTip preloadTip, ZenvaDexDialog dialog, PlayInfo2 playInfo,
                                 String pageUrl, String entry, AudioEffect effect, int needContinuePlay, int playerId,
                                 float fSpeed, String referer, String videoPageUrl, String mode, boolean playable,
                                 String entryName, int isAutoPreview, boolean bHideSuccessTip, String cloadMode,
                                 boolean isVideo, String isBtVideo) {
        this.preloadTip = preloadTip;
        this.dialog = dialog;
        this.playInfo = playInfo;
        this.pageUrl = pageUrl;
        this.entry = entry;
        this.effect = effect;
        this.needContinuePlay = needContinuePlay;
        this.playerId = playerId;
        this.fSpeed = fSpeed;
        this.referer = referer;
        this.videoPageUrl = videoPageUrl;
        this.mode = mode;
        this.playable = playable;
        this.entryName = entryName;
        this.isAutoPreview = isAutoPreview;
        this.bHideSuccessTip = bHideSuccessTip;
        this.cloadMode = cloadMode;
        this.isVideo = isVideo;
        this.isBtVideo = isBtVideo;
    }

    @Override
    public void onClick(View v) {
        SaveToManager.onSuccessDialogPlay(preloadTip, dialog, playInfo, pageUrl, entry, effect, needContinuePlay,
                playerId, fSpeed, referer, videoPageUrl, mode, playable, entryName, isAutoPreview,
                bHideSuccessTip, cloadMode, isVideo, isBtVideo, v);
    }
}
