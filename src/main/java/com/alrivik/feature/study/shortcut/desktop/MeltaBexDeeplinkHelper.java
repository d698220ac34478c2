/*
 * Routes a deeplink carried in a Bundle under "scan_king_deeplink": it first offers the string to
 * DeeplinkHandler and, if that returns false, posts a runnable built from the same string through
 * ThreadManager.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.os.Bundle;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import deeplink.DeeplinkHandler;

public class MeltaBexDeeplinkHelper {

    public static boolean handleDeeplink(Bundle bundle) {
        if (bundle == null) {
            return false;
        }

        String deeplink = bundle.getString("scan_king_deeplink");
        if (!TextUtils.isEmpty(deeplink)) {
            if (!DeeplinkHandler.handle(deeplink)) {
                ThreadManager.post(2, new MeltaBexShortcutIntentHelper$1(deeplink));
            }
            // True means a non-empty deeplink was present, even when it was only posted; a null
            // bundle or a missing or empty value returns false.
            return true;
        }

        return false;
    }
}
