package weiboshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import shareintent.ShareIntentFactory;

/**
 * Sends a WeiboMultiMessage. The Weibo share SDK is not part of this build, so the message is
 * handed to the system share intent of the Weibo client (or, when it is missing and clientOnly is
 * false, to the system share chooser): the image, when there is one, with the text; the web page
 * link is added to the text when the text does not hold it yet.
 */
public class WeiboShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private boolean legacyClient;

    public WeiboShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Nothing to register: there is no SDK channel, shares go through the system intent. */
    public void registerApp() {
    }

    public void setLegacyClient(boolean legacyClient) {
        this.legacyClient = legacyClient;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (message == null || activity == null) {
            return;
        }
        boolean installed = ShareIntentFactory.isAppInstalled(WEIBO_PACKAGE);
        if (!installed && clientOnly) {
            return;
        }
        String pkg = installed ? WEIBO_PACKAGE : null;
        String text = message.textObject != null && message.textObject.text != null ? message.textObject.text : "";
        if (message.mediaObject != null && !TextUtils.isEmpty(message.mediaObject.actionUrl)
                && !text.contains(message.mediaObject.actionUrl)) {
            text = TextUtils.isEmpty(text) ? message.mediaObject.actionUrl : text + " " + message.mediaObject.actionUrl;
        }
        Intent intent = null;
        String imagePath = writeImage(message);
        if (imagePath != null) {
            intent = ShareIntentFactory.createMultiImageIntent(pkg, null, Collections.singletonList(imagePath), false, false);
            if (intent != null && !TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
        }
        if (intent == null) {
            intent = ShareIntentFactory.createLongTextIntent(pkg, null, text, 0);
        }
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(pkg == null ? Intent.createChooser(intent, null) : intent);
        } catch (ActivityNotFoundException e) {
            // the share target went away meanwhile
        }
    }

    /** The message image written to the app cache, or null when there is none. */
    private String writeImage(WeiboMultiMessage message) {
        if (message.imageObject == null || message.imageObject.imageData == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "weibo_share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(message.imageObject.imageData);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
