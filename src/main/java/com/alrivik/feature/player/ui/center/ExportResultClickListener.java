/*
 * Handles a tap on the export result. It records a statistic carrying export_result as success or
 * failed, closes the anthology panel and switches the page to the small floating window. When the
 * export produced a subtitle file id, it also opens that file's files URL through the deeplink
 * registrar. The stored event must be an IxvaTecExportEvent.
 */
package com.alrivik.feature.player.ui.center;

import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;

import app.cloudplayer.DisplayStatusReducer;

import app.cloudvideo.PlayerEvent2;
import app.cloudvideo.PlayerStats;
import app.cloudvideo.PlayerStatsFactoryKt;

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent;
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState;
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus;
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.IxvaTecExportEvent;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper;
import com.alrivik.feature.video.stat.VideoStatIds;

import airship.callback.StatDispatcher;

import java.util.Map;

public final class ExportResultClickListener implements View.OnClickListener {
    public final CenterViewManipulator manipulator;
    public final MviEvent mviState;

    public ExportResultClickListener(CenterViewManipulator manipulator, MviEvent mviState) {
        this.manipulator = manipulator;
        this.mviState = mviState;
    }

    @Override
    public final void onClick(View view) {
        KmpVideoUtStatHelper helper = KmpVideoUtStatHelper.instance;
        CenterViewManipulator manipulator = this.manipulator;
        PlayerStats playerStats = PlayerStatsFactoryKt.create(manipulator.pageStore, manipulator.itemStore);
        // The cast assumes the stored event is an IxvaTecExportEvent and throws otherwise.
        IxvaTecExportEvent event = (IxvaTecExportEvent) this.mviState;
        boolean success = event.getSuccess();
        Map<String, String> map = helper.buildCommonParams(playerStats);
        // The return value of put, which is any earlier export_result, is unused; the new value
        // replaces it.
        String previousResult = map.put("export_result", success ? "success" : "failed");
        StatDispatcher.instance.onWindowOpen(VideoStatIds.ixvaTecExportToastSuccess, map);
        manipulator.pageStore.sendEffect(new PlayerEvent2.OnShowAnthologyPanelEvent(false));
        // The orientation is read from the current page state, so the floating window keeps it.
        manipulator.pageStore.dispatch(new DisplayStatusReducer(new DisplayStatus.FloatLittle(((CloudPlayerPageState) manipulator.pageStore.getState().getValue()).getScreenOrientation(), false), null));
        String subtitleFid = event.getSubtitleFid();
        // With a null id, the statistic, panel and display changes above still take effect; only
        // the navigation is skipped.
        if (subtitleFid != null) {
            AdMarker marker = DeeplinkRegistrar.getInstance();
            // The registrar is fetched as an AdMarker and cast back, so getInstance must return a
            // DeeplinkRegistrar.
            String url = CloudDriveUrls.buildFilesUrl(subtitleFid);
            ((DeeplinkRegistrar) marker).handleUrl(url);
        }
    }
}
