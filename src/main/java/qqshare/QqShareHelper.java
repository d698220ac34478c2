package qqshare;

import android.text.TextUtils;

import com.ucweb.share.inter.ShareSourceType;

import java.util.ArrayList;
import java.util.List;

import app.share5.ShareParams;
import shareintent.ShareIntentFactory;

/**
 * Shares to QQ or Qzone through the system share intent of the installed app (the QQ share SDK is
 * not part of this build): images go as image shares, everything else as text (title, content and
 * link).
 */
public class QqShareHelper {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String TIM_PACKAGE = "com.tencent.tim";
    private static final String QZONE_PACKAGE = "com.qzone";

    public void shareToQQ(ShareParams params) {
        String pkg = ShareIntentFactory.isAppInstalled(QQ_PACKAGE) ? QQ_PACKAGE : TIM_PACKAGE;
        share(pkg, params);
    }

    public void shareToQzone(ShareParams params) {
        String pkg = ShareIntentFactory.isAppInstalled(QZONE_PACKAGE) ? QZONE_PACKAGE : QQ_PACKAGE;
        share(pkg, params);
    }

    private static void share(String pkg, ShareParams params) {
        if (params == null) {
            return;
        }
        List<String> images = imagesOf(params);
        if (!images.isEmpty()) {
            ShareIntentFactory.shareImages(pkg, null, images, false, true, false);
        } else {
            ShareIntentFactory.shareText(pkg, null, textOf(params), 0, false);
        }
    }

    static List<String> imagesOf(ShareParams params) {
        List<String> images = new ArrayList<>();
        if (params.sourceType == ShareSourceType.MULTI_IMAGE && params.imageList != null) {
            images.addAll(params.imageList);
        } else if (params.sourceType == ShareSourceType.IMAGE && !TextUtils.isEmpty(params.imageUrl)) {
            images.add(params.imageUrl);
        }
        return images;
    }

    static String textOf(ShareParams params) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(params.title)) {
            text.append(params.title);
        }
        if (!TextUtils.isEmpty(params.content)) {
            if (text.length() > 0) text.append('\n');
            text.append(params.content);
        }
        if (!TextUtils.isEmpty(params.url)) {
            if (text.length() > 0) text.append('\n');
            text.append(params.url);
        }
        return text.toString();
    }
}
