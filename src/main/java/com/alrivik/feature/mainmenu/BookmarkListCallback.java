/*
 * Receives a list of bookmarks and uses it to decide how MainMenuPresenter collects the current
 * page. With no earlier bookmarks, collection waits behind an account login; otherwise it happens
 * right away.
 */
package com.alrivik.feature.mainmenu;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

public final class BookmarkListCallback implements ValueCallback {
    public final MainMenuPresenter presenter;

    public BookmarkListCallback(MainMenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(Object o) {
        List list = (List) o;
        MainMenuPresenter presenter = this.presenter;
        // A null or empty list sends an ACCOUNT_LOGIN message whose last argument is a Runnable
        // that collects the page. A non-empty list skips login and posts the same collect call
        // through ThreadManager.
        if (list == null || list.size() == 0) {
            ULog.i("loginThenCollect", "noneBookmarkBefore,needToLogin");
            ArrayList args = new ArrayList();
            args.add(false);
            args.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.BOOKMARK, AccountDefine.BindEntry.BOOKMARK));
            args.add("2");
            // The login flow receives this Runnable, so the page is collected only through
            // whatever the login handler does with it.
            args.add((Runnable) () -> {
                MainMenuPresenter.collectCurrentPage(presenter);
            });
            EventDispatcher.getInstance().sendMessage(MessageIds.ACCOUNT_LOGIN, 0, 0, args);
        } else {
            ThreadManager.post(2, () -> MainMenuPresenter.collectCurrentPage(presenter));
        }
    }
}
