package cloud.prisavia;

import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.video.aiaudioeffect.AudioEffect;

import message.EventDispatcher;
import message.MessageIds;
import util.pool2.MessageData;

/**
 * Posted when an auto-play save was submitted but is not finished yet and polling starts: the
 * player (playerId) is told to show the save progress with the save stat params, the same message
 * the sniffer sends for its saves, and when the request may show UI, the progress dialog of the
 * save opens under the cloud task id.
 */
public final class SaveTaskRunnable implements Runnable {
    private final int playerId;
    private final MessageData statParams;
    private final String cloudTaskId;
    private final boolean canShowUI;
    private final AudioEffect audioEffect;
    private final String title;
    private final String url;
    private final String referer;
    private final String pageUrl;
    private final String mode;
    private final String entry;
    private final String sniffType;
    private final String nameSpace;
    private final String entryName;
    private final int parseMode;
    private final boolean autoPlay;
    private final int pos;
    private final int downloadSpeed;
    private final float playSpeed;
    private final boolean complianceEnable;

    public SaveTaskRunnable(int playerId, MessageData statParams, String cloudTaskId, boolean canShowUI,
            AudioEffect audioEffect, String title, String url, String referer, String pageUrl, String mode,
            String entry, String sniffType, String nameSpace, String entryName, int parseMode, boolean autoPlay,
            int pos, int downloadSpeed, float playSpeed, boolean complianceEnable) {
        this.playerId = playerId;
        this.statParams = statParams;
        this.cloudTaskId = cloudTaskId;
        this.canShowUI = canShowUI;
        this.audioEffect = audioEffect;
        this.title = title;
        this.url = url;
        this.referer = referer;
        this.pageUrl = pageUrl;
        this.mode = mode;
        this.entry = entry;
        this.sniffType = sniffType;
        this.nameSpace = nameSpace;
        this.entryName = entryName;
        this.parseMode = parseMode;
        this.autoPlay = autoPlay;
        this.pos = pos;
        this.downloadSpeed = downloadSpeed;
        this.playSpeed = playSpeed;
        this.complianceEnable = complianceEnable;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.SAVE_TO_PROGRESS, playerId, 0, statParams);
        if (canShowUI && !SaveToManager.isDialogShowing(cloudTaskId)) {
            SaveToManager.showVideoSaveDialog(cloudTaskId, audioEffect, title, title, url, referer, pageUrl, entry, mode,
                    sniffType, nameSpace, entryName, parseMode, autoPlay, pos, playerId, playSpeed, complianceEnable);
        }
    }
}
