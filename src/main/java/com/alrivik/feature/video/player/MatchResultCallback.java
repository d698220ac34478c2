/*
 * Receives a ZenvaDexEntryManager match result for one PlayerCallBackData and drops it unless it
 * still refers to that data's current play URL or last checked title. A result that matches is
 * stored, its flags are copied into the data, the data's title-block listeners are notified and a
 * statistics event is reported.
 */
package com.alrivik.feature.video.player;

import androidx.annotation.NonNull;

import app.entryblock.ZenvaDexEntryManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.sniffer.SnifferStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;

import java.util.HashMap;

import app.util5.StringUtils2;

class MatchResultCallback implements ZenvaDexEntryManager.MatchResultCallback {
    final PlayerCallBackData data;

    MatchResultCallback(PlayerCallBackData data2) {
        this.data = data2;
    }

    @Override // app.entryblock.ZenvaDexEntryManager.MatchResultCallback
    public void onResult(@NonNull final ZenvaDexEntryManager.MatchResult result) {
        PlayerCallBackData data2 = this.data;
        ULog.i("ZenvaDexEntryManager", "PlayerCallBackData onMatchResult " + PlayerCallBackData.lastCheckedTitleOf(data2) + " result=" + result + " " + data2);
        // With retStatus 3 the result is keyed by URL, and with any other status by title, both
        // compared through StringUtils2.equalsNullSafe; a result for a URL or title that has since
        // changed is ignored, so a late callback cannot overwrite newer state.
        if (result.retStatus == 3 ? StringUtils2.equalsNullSafe(result.url, data2.getPlayUrl()) : StringUtils2.equalsNullSafe(result.title, PlayerCallBackData.lastCheckedTitleOf(data2))) {

            PlayerCallBackData.setTitleBlockResult(data2, result);
            PlayerCallBackData.setTitleBlocked(data2, PlayerCallBackData.titleBlockResultOf(data2).matched);
            PlayerCallBackData.setTitleBlockChecked(data2, PlayerCallBackData.titleBlockResultOf(data2).finished);
            PlayerCallBackData.setTitleBlockCheckError(data2, PlayerCallBackData.titleBlockResultOf(data2).fromCache);
            // The flags are written before listeners are notified, so listeners that read the data
            // see this result.
            PlayerCallBackData.notifyTitleBlockListeners(data2, PlayerCallBackData.titleBlockedOf(data2));
            HashMap<String, String> map = VideoStatReporter.buildPlayerParams(data2);
            StatAgent.trackEventWithPriorityAndMap(19999, SnifferStatKeys.videoBlockCheck, map);
        }
    }
}
