package cloudpush;

import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.clouddrive.push.CloudDriveChannelStoreHandler;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

/**
 * "View" on the toast announcing a finished speech-to-text task: opens the task's deeplink, the
 * same way the message bubble's right button opens it.
 */
public class AsrTaskClickListener implements View.OnClickListener {

    private final CloudDriveChannelStoreHandler.ASRTaskResult result;

    public AsrTaskClickListener(CloudDriveChannelStoreHandler.ASRTaskResult result) {
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        if (result == null || TextUtils.isEmpty(result.deeplink)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = result.deeplink;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
    }
}
