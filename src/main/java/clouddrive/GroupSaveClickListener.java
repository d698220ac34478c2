/*
 * Click handler for the group-save success toast. It logs a click stat, then asks the event
 * dispatcher to open the files module at the folder the batch save went into.
 */
package clouddrive;

import android.view.View;

import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData;
import message.EventDispatcher;
import message.MessageIds;

public final class GroupSaveClickListener implements View.OnClickListener {

    public final CloudDriveRMBMessageData message;

    public GroupSaveClickListener(final CloudDriveRMBMessageData data) {
        this.message = data;
    }

    @Override
    public final void onClick(View v) {
        StatEvent event =
            CloudDriveStats.buildStatKey("save_succeeded_toast_click", "toast", "save_succeeded");
        // The stat is skipped when no event can be built, but navigation still happens.
        if (event != null) {
            StatAgent.trackEventWithMap(event, CloudDriveStats.createBaseParams());
        }

        // The target folder comes from the message's batch-save data, so mBatchSaveAs must be
        // non-null.
        String fid = message.mBatchSaveAs.getToPdrFid();
        String entry = "group_save_toast";

        String deeplinkPattern = "http://www.cloud-drive.example?qk_tech=flutter&qk_biz=cloud_disk"
            + "&qk_module=/clouddrive/files&qk_params={\"params\":{\"fid\":\"%s\",\"from_entry\":\"%s\"},"
            + "\"statParams\":{},\"flutter_view_mode\":{\"immerse\":true}}";
        // The two %s slots take the fid and then the entry, in that order. For example, fid f1
        // yields params {"fid":"f1","from_entry":"group_save_toast"}.
        String route = String.format(deeplinkPattern, fid, entry);

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, route);
    }
}
