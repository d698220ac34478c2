/*
 * Click handler that opens a web window for an ASR task result's deeplink by sending a message
 * through the event dispatcher.
 */
package clouddrive;

import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.clouddrive.push.CloudDriveChannelStoreHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import message.EventDispatcher;
import message.MessageIds;

public final class DeeplinkClickListener implements View.OnClickListener {

    public final CloudDriveChannelStoreHandler.ASRTaskResult taskResult;

    public DeeplinkClickListener(final CloudDriveChannelStoreHandler.ASRTaskResult taskResult) {
        this.taskResult = taskResult;
    }

    @Override
    public final void onClick(final View v) {
        CloudDriveChannelStoreHandler.ASRTaskResult taskResult = this.taskResult;
        // A null or empty deeplink makes the click do nothing. Otherwise the deeplink is set as
        // the web window's channel. taskResult must be non-null.
        if (!TextUtils.isEmpty(taskResult.deeplink)) {
            WebWindowParams params = new WebWindowParams();
            params.channel = taskResult.deeplink;

            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        }
    }
}
