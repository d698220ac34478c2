package com.alrivik.feature.mainmenu;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.BookmarkHistoryController;
import com.alrivik.feature.webwindow.WebWindowParams;

import account.AccountInfo;
import message.EventDispatcher;
import message.MessageIds;

/**
 * The main menu's presenter: builds the entries the page shows (the user row, then bookmarks, history, downloads,
 * settings and share) and, on a tap, hides the menu and opens the entry's window (the user row: the personal page).
 */
public class MainMenuPresenter implements MainMenuView {

    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_BOOKMARK = 2;
    public static final int TYPE_HISTORY = 3;
    public static final int TYPE_DOWNLOAD = 4;
    public static final int TYPE_SETTING = 5;
    public static final int TYPE_SHARE = 6;

    private final MainMenuPage page;

    public MainMenuPresenter(MainMenuPage page) {
        this.page = page;
    }

    @Override
    public void onShow() {
        queryCurrentWindow(page::setData);
    }

    @Override
    public void onMenuItemClicked(int type) {
        page.hideMenu("click_item", true);
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        switch (type) {
            case TYPE_PERSONAL:
                // The personal page (PersonalController), which asks a signed-out user to log in.
                dispatcher.sendMessage(MessageIds.MSG_OPEN_PERSONAL_PAGE);
                break;
            case TYPE_BOOKMARK:
                dispatcher.sendMessage(MessageIds.SHOW_BOOKMARK_HISTORY, 0, 0, BookmarkHistoryController.BOOKMARK_POSITION);
                break;
            case TYPE_HISTORY:
                dispatcher.sendMessage(MessageIds.SHOW_BOOKMARK_HISTORY, 0, 0, BookmarkHistoryController.HISTORY_POSITION);
                break;
            case TYPE_DOWNLOAD:
                dispatcher.sendMessage(MessageIds.SHOW_DOWNLOAD_PAGE);
                break;
            case TYPE_SETTING:
                dispatcher.sendMessage(MessageIds.SHOW_MAIN_SETTING);
                break;
            case TYPE_SHARE:
                // WebController shares the current window's page (entry "menu") through ShareController.
                dispatcher.sendMessage(MessageIds.SHARE_CURRENT_URL);
                break;
            default:
                break;
        }
    }

    /** The menu's entries; the user row shows the signed-in user's nickname, else the login prompt. */
    @Override
    public void queryCurrentWindow(ValueCallback<MenuItemGroup> callback) {
        MenuItemGroup group = new MenuItemGroup();
        AccountInfo account = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getAccountInfo() : null;
        String nickname = account == null ? null : account.getNickname();
        group.primaryItem = new MenuItem2(TYPE_PERSONAL,
                account == null ? "menu_personal_default_icon.png" : "menu_personal_default_icon_logined.png",
                R.string.personal_login_menu_title);
        if (!TextUtils.isEmpty(nickname)) {
            group.primaryItem.setTitle(nickname);
        }
        group.items = new MenuItem2[]{
                new MenuItem2(TYPE_BOOKMARK, "app_widget_quick_bookmark.png", R.string.bookmark),
                new MenuItem2(TYPE_HISTORY, "cloud_dalvetec_setting_icon_history.png", R.string.history),
                new MenuItem2(TYPE_DOWNLOAD, "app_widget_quick_download.png", R.string.download),
                new MenuItem2(TYPE_SETTING, "menu_setting.png", R.string.setting),
                new MenuItem2(TYPE_SHARE, "share_link.png", R.string.share),
        };
        callback.onReceiveValue(group);
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        page.hideMenu("open_url", false);
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
