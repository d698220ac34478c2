package com.alrivik.startup.trace;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alrivik.business.stat.UtBootStatHelper;
import com.ucweb.common.util.network.URLUtil;

import app.adrequest.QkLinkHelper;

public final class DeepLinkRunnable implements Runnable {

    public final Intent intent;

    public DeepLinkRunnable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String url = data.toString();
                if (!TextUtils.isEmpty(url) && (url.startsWith("qklink://") || url.startsWith("uclink://"))) {
                    // The boot scene is set before the resolve check, so it stays set even when
                    // the trace below is skipped.
                    UtBootStatHelper.getInstance().setBootScene(UtBootStatHelper.BootScene.QKLINK);
                    try {
                        // The link is resolved only to check it. If the resolved URL fails
                        // isValidUrl, the trace is skipped; an exception while resolving still
                        // lets the trace run.
                        String resolveUrl = QkLinkHelper.INSTANCE.resolveUrl(url);
                        if (!URLUtil.isValidUrl(resolveUrl)) {
                            return;
                        }
                    } catch (Throwable ignore) {
                    }
                    ActivePromotionTrace.traceActivePromotionStart(url);
                }
            }
        }
    }
}
