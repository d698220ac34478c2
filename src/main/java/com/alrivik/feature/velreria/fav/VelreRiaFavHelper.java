/*
 * Adds, checks and removes a bookmark for a mini-app page. Add and remove requests go out as
 * dispatcher messages, and the check queries BookmarkManager directly. All three methods derive
 * the bookmark URL the same way from the app type, so hasFav and removeFromFav look up the same
 * URL that addToFav stored.
 */
package com.alrivik.feature.velreria.fav;

import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaService;

import message.MessageIds;
import message.EventDispatcher;

public class VelreRiaFavHelper {
    public static void addToFav(VelreRiaInfo velreRiaInfo) {
        String url;
        // Type 0 gets a link built from appId and the current page, and any other type uses its
        // stored deep link.
        if (velreRiaInfo.type == 0) {
            url = VelreRiaHelper.buildVelreRiaQKLink(velreRiaInfo.appId, velreRiaInfo.getPage(), null);
        } else {
            url = velreRiaInfo.getDeepLink();
        }
        String title = VelreRiaService.getInstance().getInterface().getTargetActivePageTitle(velreRiaInfo.appId, velreRiaInfo.getPage());
        // A null or empty active page title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = velreRiaInfo.appName;
        }
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("URL", url);
        bundle.putBoolean("SHOW_TIPS", false);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_BOOKMARK, 0, 0, bundle);
    }


    public static boolean hasFav(VelreRiaInfo velreRiaInfo) {
        String url;
        if (velreRiaInfo.type == 0) {
            url = VelreRiaHelper.buildVelreRiaQKLink(velreRiaInfo.appId, velreRiaInfo.getPage(), null);
        } else {
            url = velreRiaInfo.getDeepLink();
        }
        // A missing URL cannot match any bookmark, so this reports not bookmarked without querying
        // the manager.
        if (url == null)
            return false;
        return BookmarkManager.getInstance().hasUrl(url);
    }

    public static void removeFromFav(VelreRiaInfo velreRiaInfo) {
        String url;
        if (velreRiaInfo.type == 0) {
            url = VelreRiaHelper.buildVelreRiaQKLink(velreRiaInfo.appId, velreRiaInfo.getPage(), null);
        } else {
            url = velreRiaInfo.getDeepLink();
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_REMOVE_BOOKMARK, 0, 0, url);
    }
}
