package com.alrivik.feature.bookmarkhis.bookmark.thirdparty;

import app.prefs2.PrefsUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

/**
 * The tip, shown once, that bookmarks can be copied from the bookmark page (the copy menu entry).
 */
public class BookmarkCopyTipHandler {
    private static final String KEY_SHOWN = "bookmark_copy_tip_shown";

    public void show() {
        if (PrefsUtil.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        PrefsUtil.putBoolean(KEY_SHOWN, true);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.bookmark_menu_copy), 1);
    }
}
