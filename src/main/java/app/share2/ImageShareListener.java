/*
 * Turns a finished snapshot file into an image share. When the given path exists, its absolute
 * path becomes both the description and the image URL of IMAGE-type ShareParams. ShareLauncher
 * then sends these to the chosen platform from the current activity, together with the toggle
 * option from ShareHelper.buildWechatContent.
 */
package app.share2;

import android.app.Activity;

import app.context2.ActivityTracker;
import app.share5.ShareParams;
import app.share5.ToggleOption;
import sharelauncher.ShareLauncher;

import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import share.snapshot.SnapshotCallback;

import java.io.File;

public final class ImageShareListener implements SnapshotCallback {
    public final SharePlatform platform;

    public ImageShareListener(SharePlatform platform) {
        this.platform = platform;
    }

    @Override
    public final void onComplete(String imagePath) {
        File file = new File(imagePath);
        // A path that no longer exists ends the callback quietly, and nothing is shared.
        if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            ShareParams.Builder builder = new ShareParams.Builder();
            builder.setDescription(absolutePath);
            builder.setImageUrl(absolutePath);
            builder.setSourceType(ShareSourceType.IMAGE);
            ShareParams build = builder.build();
            Activity currActivity = ActivityTracker.getInstance().getCurrentActivity();
            ToggleOption toggle = ShareHelper.buildWechatContent();
            ShareLauncher.launch(currActivity, build, platform, toggle);
        }
    }
}
