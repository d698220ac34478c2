/*
 * Sends ShareParams content to an external chat app installed under one of two package names. If
 * neither package is installed, it shows not_install_app and returns false. TEXT, LINK and IMAGE
 * shares go through an IDDShareApi built with the platform's app id: each builds a typed message,
 * wraps it in a DDMediaMessage and sends it as a SendMessageToDD.Req. MULTI_IMAGE and LONG_TEXT
 * instead go through ShareIntentFactory intents aimed at an explicit activity in whichever package
 * is installed. Once the install check passes, the method returns true even when a branch stops
 * early.
 */
package share2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.bririlin.browser.R;
import com.ucweb.share.inter.Sharer;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import app.share5.ShareParams;
import com.alrivik.base.system.FileUriHelper;
import shareintent.ShareIntentFactory;
import login.share.LoginShareFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 钉钉分享 Handler
 */
public class DingTalkShareHandler implements Sharer {

    /**
     * Supplies the app id for the SDK; when it is null, the TEXT/LINK/IMAGE path does nothing and
     * still reports true.
     */
    private final SharePlatform sharePlatform;

    public DingTalkShareHandler(SharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    @Override
    public boolean share(ShareParams params) {
        // Either package name is enough to continue.
        if (!ShareIntentFactory.isAppInstalled("com.alibaba.android.rimet")
                && !ShareIntentFactory.isAppInstalled("com.alibaba.android.rimet.aliding")) {
            Toast.makeText(LoginShareFactory.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
            return false;
        }
        switch (params.sourceType) {
            case TEXT:
            case LINK:
            case IMAGE:
                Activity activity = LoginShareFactory.getActivity();
                if (this.sharePlatform != null) {
                    String appId = this.sharePlatform.getAppId();
                    IDDShareApi iddShareApi = DDShareApiFactory.createDDShareApi(activity, appId, false);
                    // An app too old for the SDK gets a toast and a break, and share still returns
                    // true.
                    if (!iddShareApi.isDDSupportAPI()) {
                        Toast.makeText(LoginShareFactory.getActivity(), "不支持钉钉分享，请尝试其他分享方式", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (ShareSourceType.TEXT == params.sourceType) { // 纯文本消息
                        // Only content is checked; a null title or url is concatenated into the
                        // text as "null".
                        if (params.content == null) {
                            break;
                        }
                        DDTextMessage textMessage = new DDTextMessage();
                        // Title, content and url are joined into one text body with newlines.
                        textMessage.mText = params.title + "\n" + params.content + "\n" + params.url;

                        DDMediaMessage mediaMessage = new DDMediaMessage();
                        mediaMessage.mMediaObject = textMessage;

                        SendMessageToDD.Req req = new SendMessageToDD.Req();
                        req.mMediaMessage = mediaMessage;
                        iddShareApi.sendReq(req);
                    } else if (ShareSourceType.LINK == params.sourceType) { // 链接消息
                        if (params.url == null) {
                            break;
                        }
                        DDWebpageMessage webPageMessage = new DDWebpageMessage();
                        webPageMessage.mUrl = params.url;
                        DDMediaMessage mediaMessage = new DDMediaMessage();
                        mediaMessage.mMediaObject = webPageMessage;
                        mediaMessage.mTitle = params.title;
                        mediaMessage.mContent = params.content;
                        byte[] buf = null;
                        String image = params.imageUrl;
                        // A 140x140 thumbnail is built from imageUrl and JPEG-encoded at quality
                        // 100 into bytes; the bitmap is recycled right after encoding, so it must
                        // not be used later.
                        if (!TextUtils.isEmpty(image)) {
                            Bitmap bmp = ShareIntentFactory.createThumbnail(image, 140, 140);
                            if (bmp != null) {
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                buf = out.toByteArray();
                                bmp.recycle();
                                try {
                                    out.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // When no bytes were produced, because imageUrl was empty or the thumbnail
                        // failed, the raw imageUrl is sent as a thumbnail URL instead.
                        if (buf == null) {
                            mediaMessage.mThumbUrl = params.imageUrl;
                        } else {
                            mediaMessage.mThumbData = buf;
                        }
                        SendMessageToDD.Req req = new SendMessageToDD.Req();
                        req.mMediaMessage = mediaMessage;
                        iddShareApi.sendReq(req);
                    } else if (ShareSourceType.IMAGE == params.sourceType) { // 图片消息
                        // Here imageUrl is read as a local file path, so it must be non-empty and
                        // exist on disk.
                        if (TextUtils.isEmpty(params.imageUrl)) {
                            Toast.makeText(LoginShareFactory.getActivity(), "分享失败，请尝试其他分享方式", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        File file = new File(params.imageUrl);
                        if (!file.exists()) {
                            Toast.makeText(LoginShareFactory.getActivity(), "分享失败，请尝试其他分享方式", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        DDImageMessage imageMessage = new DDImageMessage();
                        // From Android N on, raw file paths cannot be handed to another app, so a
                        // content Uri is granted to the primary package; older versions pass the
                        // path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageMessage.mImageUri = FileUriHelper.getUri(params.imageUrl, "com.alibaba.android.rimet");
                        } else {
                            imageMessage.mImagePath = params.imageUrl;
                        }
                        DDMediaMessage mediaMessage = new DDMediaMessage();
                        mediaMessage.mMediaObject = imageMessage;
                        SendMessageToDD.Req req = new SendMessageToDD.Req();
                        req.mMediaMessage = mediaMessage;
                        iddShareApi.sendReq(req);
                    }
                }
                // Also reached when sharePlatform is null or a validation step broke out.
                break;
            case MULTI_IMAGE:
                // The primary package is preferred; the install check above means one of the two
                // should match.
                String packageName = null;
                if (ShareIntentFactory.isAppInstalled("com.alibaba.android.rimet")) {
                    packageName = "com.alibaba.android.rimet";
                } else if (ShareIntentFactory.isAppInstalled("com.alibaba.android.rimet.aliding")) {
                    packageName = "com.alibaba.android.rimet.aliding";
                }
                ShareIntentFactory.shareImages(packageName, "com.alibaba.android.rimet.biz.BokuiActivity", params.imageList, false, false, false);
                break;
            case LONG_TEXT: // 文本消息
                // packageName was declared in the MULTI_IMAGE case; the switch body shares one
                // scope, so here it is only reassigned.
                packageName = null;
                if (ShareIntentFactory.isAppInstalled("com.alibaba.android.rimet")) {
                    packageName = "com.alibaba.android.rimet";
                } else if (ShareIntentFactory.isAppInstalled("com.alibaba.android.rimet.aliding")) {
                    packageName = "com.alibaba.android.rimet.aliding";
                }
                ShareIntentFactory.shareText(packageName, "com.alibaba.android.rimet.biz.BokuiActivity", params.content, 4000, false);
                break;
        }
        // This does not mean the target app accepted the share.
        return true;
    }

}
