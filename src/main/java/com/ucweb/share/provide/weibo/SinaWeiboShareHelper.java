/*
 * Shares text, a link and an image to Sina Weibo through the Weibo SDK. The constructor sets up
 * the SDK, registers the share handler against an activity and records whether the installed
 * client's version code marks it as old. doShare then builds a WeiboMultiMessage on a worker
 * thread and hands it to that handler. Whether Weibo is installed, checked again at share time,
 * and the old-client flag together decide two things: whether the link travels inside the text,
 * and whether a web page object with an image is attached.
 */
package com.ucweb.share.provide.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.uc.util.base.system.PackageUtil;
import com.uc.util.base.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.share5.ShareParams;
import weiboshare.WeiboShareHandler;
import weibosdk.WeiboAppChecker;
import weibosdk.WeiboSdk;

import java.util.UUID;
import java.util.concurrent.ExecutionException;

public class SinaWeiboShareHelper {
    private WeiboShareHandler shareApi;
    private Context context;
    /**
     * Set once in the constructor and read by doShare on the worker thread; it stays false when no
     * Weibo package info is found.
     */
    private boolean isOldWeibo;

    public SinaWeiboShareHelper(Context context) {
        this.context = context;
        WeiboSdk.init(context.getApplicationContext(), new AuthInfo(context.getApplicationContext(), "YOUR_WEIBO_APP_KEY", "http://www.shareapp.example", "email"));
        // The share handler needs an Activity, so a non-Activity context is replaced by
        // AppContextHolder's top activity.
        Activity activity = context instanceof Activity ? (Activity) context : (Activity) AppContextHolder.getTopActivity();
        shareApi = new WeiboShareHandler(activity);
        shareApi.registerApp();
        // A null package info means Weibo is not installed, and the client then does not count as
        // old.
        PackageInfo packageInfo = PackageUtil.getInstance().getPackageInfo(WEIBO_PACKAGE_KEY);
        // Clients below this version code are treated as old ones
        isOldWeibo = packageInfo != null && packageInfo.versionCode < 3342;
        // The flag goes to the handler as well as being kept here for doShare's link handling.
        shareApi.setLegacyClient(isOldWeibo);
    }

    private static final String WEIBO_PACKAGE_KEY = "com.sina.weibo";

    /**
     * Installed means the SDK checker returns app info that reports itself legal; a null info
     * counts as not installed.
     */
    public boolean isWeiboInstalled() {
        WbAppInfo accessToken = WeiboAppChecker.getInstance(context).getAppInfo();
        return accessToken != null && accessToken.isLegal();
    }

    /**
     * A null params is ignored. Otherwise the method returns at once and the work runs on
     * ThreadManager thread 1, because the blocking Glide submit().get() below must not run on the
     * main thread.
     */
    public void doShare(final ShareParams params) {
        if (params == null) {
            return;
        }
        ThreadManager.postToThread(1, new ThreadManager.RunnableEx() {
            @Override
            public void run() {
                WeiboMultiMessage message = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                textObject.text = params.text;
                textObject.title = params.title;
                textObject.actionUrl = params.url;
                // Put the link into the text when it cannot go out as a web page card
                if (!TextUtils.isEmpty(textObject.actionUrl) && (!isWeiboInstalled() || isOldWeibo)) {
                    textObject.text = (textObject.text == null ? "" : textObject.text) + textObject.actionUrl;
                }
                message.textObject = textObject;
                // Without an installed client the message carries only the text object, with the
                // link already folded into its text.
                if (isWeiboInstalled()) {
                    // A failed or interrupted image load is swallowed, so the message goes out
                    // without an image object.
                    try {
                        Bitmap bitmap = Glide.with(context).asBitmap().load(params.imageUrl).submit().get();
                        if (bitmap != null) {
                            ImageObject imageObject = new ImageObject();
                            imageObject.setImageObject(bitmap);
                            message.imageObject = imageObject;
                        }
                    } catch (ExecutionException | InterruptedException e) {
                    }
                    BaseMediaObject mediaObject = new WebpageObject();
                    // A random UUID with its four hyphens removed, giving a 32-character hex
                    // identifier.
                    mediaObject.identify = UUID.randomUUID().toString().replace("-", "");
                    mediaObject.title = params.title;
                    mediaObject.description = params.text;
                    // The thumbnail is always the app's own icon resource, not the shared image.
                    mediaObject.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
                    mediaObject.actionUrl = params.url;
                    message.mediaObject = mediaObject;
                }
                // Both branches reach this single send, so a message without media still goes out
                // with its text.
                shareApi.shareMessage(message, false);
            }
        });
    }
}
