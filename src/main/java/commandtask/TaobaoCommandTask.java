package commandtask;

import app.context2.AppContextHolder;
import app.externalcall.ExternalAppHandler;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

/**
 * Opens the command the Taobao AAC task's command url answered (TaobaoAacTaskManager.requestCommand)
 * after a click on the tips bar: in the app that handles it, else as a page - the same two ways the
 * tip's own deeplink and url are opened.
 */
public final class TaobaoCommandTask implements Runnable {

    private final String command;

    public TaobaoCommandTask(String command) {
        this.command = command;
    }

    @Override
    public void run() {
        if (!ExternalAppHandler.getInstance().openIfResolvable(AppContextHolder.getContext(), command)) {
            CloudDriveHelper.openCloudDrivePage(command, true, true);
        }
    }
}
