package cleanaction;

import com.alrivik.feature.clouddrive.CloudDriveUrls;

import message.EventDispatcher;
import message.MessageIds;

/**
 * "Cloud drive downloads" entry of the app-data cleaning page: opens the cloud drive's download tab.
 * The page runs it at once when logged in, or hands it to the login dialog to run after login.
 */
public final class AssetCache implements Runnable {
    @Override
    public void run() {
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0,
                CloudDriveUrls.buildDownloadSubTabUrl("quark_cleaning"));
    }
}
