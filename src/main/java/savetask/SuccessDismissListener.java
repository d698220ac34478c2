package savetask;

import android.content.DialogInterface;

import com.alrivik.feature.clouddrive.dialog.ZenvaDexDialog;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

/**
 * Closing the sniff save-success dialog without playing: reports the dialog click with the same
 * values its show was reported with, plus how long it was shown.
 */
public final class SuccessDismissListener implements DialogInterface.OnDismissListener {
    private final String entryName;
    private final int isAutoPreview;
    private final boolean bHideSuccessTip;
    private final String cloadMode;
    private final boolean isVideo;
    private final String referer;
    private final String isBtVideo;
    private final ZenvaDexDialog dialog;

    public SuccessDismissListener(String entryName, int isAutoPreview, boolean bHideSuccessTip, String cloadMode,
                                  boolean isVideo, String referer, String isBtVideo, ZenvaDexDialog dialog) {
        this.entryName = entryName;
        this.isAutoPreview = isAutoPreview;
        this.bHideSuccessTip = bHideSuccessTip;
        this.cloadMode = cloadMode;
        this.isVideo = isVideo;
        this.referer = referer;
        this.isBtVideo = isBtVideo;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        VideoStatReporter.statSaveDialogClick(VideoStatKeys.SAVE_DIALOG_CLICK, entryName, String.valueOf(isAutoPreview),
                bHideSuccessTip, cloadMode, isVideo, referer, false, false, isBtVideo, dialog.getElapsedTime());
    }
}
