/*
 * Click handler for the share-save success toast. It logs a click stat and then opens a page
 * through the event dispatcher, choosing the page by the message's entry.
 */
package clouddrive;

import android.view.View;

import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData;
import message.EventDispatcher;
import message.MessageIds;

public final class SaveSucceededClickListener implements View.OnClickListener {

    public final CloudDriveRMBMessageData message;

    public SaveSucceededClickListener(final CloudDriveRMBMessageData data) {
        this.message = data;
    }

    @Override
    public final void onClick(View v) {
        StatEvent event =
            CloudDriveStats.buildStatKey("save_succeeded_toast_click", "toast", "save_succeeded");
        // The stat is logged only when an event can be built. Navigation below runs regardless.
        if (event != null) {
            StatAgent.trackEventWithMap(event, CloudDriveStats.createBaseParams());
        }
        String url;
        // Only an entry exactly equal to album_share selects the image album path with tabIndex 2.
        // Any other entry, null included, selects the share save list page with empty params.
        boolean isAlbumShare = "album_share".equals(message.entry);
        // Both branches pass share_save_toast as the pageEntry stat parameter.
        String pageEntry = "share_save_toast";
        String pagePath;
        String deeplinkPattern;
        if (isAlbumShare) {
            pagePath = "/clouddrive/image_album_path";
            deeplinkPattern = "http://www.cloud-drive.example?qk_tech=flutter&qk_biz=cloud_disk"
                + "&qk_module=%s&qk_params={\"params\":{\"tabIndex\":2},"
                + "\"statParams\":{\"pageEntry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            // In the album branch, the first %s becomes qk_module /clouddrive/image_album_path and
            // the second becomes pageEntry share_save_toast inside statParams.
            url = String.format(deeplinkPattern, pagePath, pageEntry);
        } else {
            pagePath = "/clouddrive/share_save_list_page";
            deeplinkPattern = "http://www.cloud-drive.example?qk_tech=flutter&qk_biz=cloud_disk"
                + "&qk_module=%s&qk_params={\"params\":{},"
                + "\"statParams\":{\"pageEntry\":\"%s\"},\"flutter_view_mode\":{\"immerse\":true}}";
            url = String.format(deeplinkPattern, pagePath, pageEntry);
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, url);
    }
}
