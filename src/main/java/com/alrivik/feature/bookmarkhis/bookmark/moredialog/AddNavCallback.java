/*
 * Handles the Boolean answer to whether a navigation entry for one bookmark already exists. If it
 * exists, only a toast is shown. Otherwise it sends ADD_NAVI with the bookmark's title and URL,
 * plus an icon URL for links that match the VelreRia check, and then shows a success toast. The
 * presenter creates one instance per selected bookmark and passes it along with CHECK_NAVI_EXISTS.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import message.EventDispatcher;
import message.MessageIds;

public final class AddNavCallback implements ValueCallback {
    public final BookmarkItem bookmark;

    public AddNavCallback(BookmarkItem bookmarkItem) {
        this.bookmark = bookmarkItem;
    }

    @Override
    public final void onReceiveValue(Object alreadyExists) {
        // The received value must be a non-null Boolean, because it is cast and unboxed directly.
        if (((Boolean) alreadyExists).booleanValue()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), 0);
            return;
        }

        String title = bookmark.title;
        String url = bookmark.url;
        // Stays null for ordinary links, so ADD_NAVI carries null in its third slot.
        String iconUrl = null;
        if (VelreRiaHelper.isVelreRiaQKLink(url)) {
            String appId = VelreRiaHelper.getAppIdFromUrl(url);
            iconUrl = VelreRiaService.getInstance().getInterface().getAppIconFromCache(appId);
            // On a cache miss, loadAppIcon is tried with the same app id, and whatever it returns
            // is sent.
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = VelreRiaService.getInstance().getInterface().loadAppIcon(appId);
            }
        }
        EventDispatcher.getInstance().sendMessageSync(MessageIds.ADD_NAVI, 0, 0, new Object[]{title, url, iconUrl, null, 6});
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_add_success), 0);
    }
}
