/*
 * A Runnable that posts OPEN_CLOUD_DRIVE_PAGE through EventDispatcher, with both int arguments 0
 * and the guide page URL built for the "notification" source.
 */
package com.alrivik.main;

import com.alrivik.feature.clouddrive.CloudDriveUrls;
import message.EventDispatcher;
import message.MessageIds;

public final class ShowNotificationTask implements Runnable {
    @Override
    public final void run() {
        EventDispatcher.getInstance().postMessage(MessageIds.OPEN_CLOUD_DRIVE_PAGE, 0, 0, CloudDriveUrls.buildGuidePageUrl("notification"));
    }
}
