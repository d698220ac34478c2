// Stand-in for a vendor's share SDK (DingTalk, not served by any registry): the share API is supported only when the
// DingTalk app is installed; a request is handed to it as an ACTION_SEND intent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    private static final String PACKAGE = "com.alibaba.android.rimet";

    public static IDDShareApi createDDShareApi(final Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDSupportAPI() {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToDD.Req req) {
                if (req == null || req.mMediaMessage == null || !isDDSupportAPI()) {
                    return false;
                }
                DDMediaMessage message = req.mMediaMessage;
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE);
                if (message.mMediaObject instanceof DDImageMessage
                        && ((DDImageMessage) message.mMediaObject).mImageUri != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, ((DDImageMessage) message.mMediaObject).mImageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    String text = message.mMediaObject instanceof DDTextMessage
                            ? ((DDTextMessage) message.mMediaObject).mText
                            : message.mMediaObject instanceof DDWebpageMessage
                            ? joinText(message.mTitle, message.mContent, ((DDWebpageMessage) message.mMediaObject).mUrl)
                            : joinText(message.mTitle, message.mContent, null);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        };
    }

    private static String joinText(String title, String content, String url) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
