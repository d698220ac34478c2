/*
 * Handles a click on the auto video backup toast. It records a click statistic with the entry set
 * to "unknown", then posts a message to show the guide page, passing a guide URL built for the
 * "toast_success" source.
 */
package app.clouddrive.backup4;

import android.view.View;

import message.EventDispatcher;
import message.MessageIds;
import app.stat4.StatEvent;

import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;

import java.util.Collections;

public final class AutoBackupToastClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        String pageId = "toast_auto_videobackup";
        StatEvent event = CloudDriveStats.buildStatKey("toast_auto_videobackup_click", pageId, "click");
        // buildStatKey can return null; in that case no statistic is sent, but the guide page is
        // still posted.
        if (event != null) {
            CloudDriveStats.statClickEvent(event, Collections.singletonMap("entry", "unknown"));
        }
        EventDispatcher.getDefault().post(MessageIds.SHOW_GUIDE_PAGE, 0, 0,
                CloudDriveUrls.buildGuidePageUrl("toast_success"));
    }
}
