/*
 * Holds the statistics events for the bookmark page and the helpers that report them through
 * StatAgent. Every event is built once, at class load, from the page name "Page_set_bookmark", an
 * event name and an SPM string that SpmUtils makes from a fixed prefix and two parts; most events
 * also carry the category "bookmark". Public events are exposed for other classes to report, as
 * BookmarkPresenterRefreshTask does with loginDisplay. The private ones are sent only by the
 * report methods here, which attach parameters such as the current tab, bookmark and folder
 * counts, or the max index held by BookmarkTabState.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;

import bookmarktab.BookmarkTabState;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkListView;

import java.util.HashMap;
import java.util.Map;

public class BookmarkStats {
    /**
     * Built with StatEvent.create, so unlike most events here it carries no "bookmark" category.
     */
    public static final StatEvent addNavButton = StatEvent.create("Page_set_bookmark", "book_add_nav_button", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "add_nav_button"));

    static {
        // result is not used
        SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "move_btn_click");
    }

    /**
     * The search start and sign-off events are also built without a category.
     */
    public static final StatEvent searchStart = StatEvent.create("Page_set_bookmark", "bookmark-search_start", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "search_start"));
    public static final StatEvent searchSignOff = StatEvent.create("Page_set_bookmark", "bookmark-search_sign_off", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "search_sign_off"));
    /**
     * From here the events use createWithCategory, with "bookmark" as the last argument.
     */
    public static final StatEvent enterEditmode = StatEvent.createWithCategory("Page_set_bookmark", "enter_editmode", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "enter_editmode"), "bookmark");
    public static final StatEvent bookmarkGesture = StatEvent.createWithCategory("Page_set_bookmark", "gesture", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "bookmark_gesture"), "bookmark");
    public static final StatEvent moveBtnClick = StatEvent.createWithCategory("Page_set_bookmark", "move_btn_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "move_btn_click"), "bookmark");
    /**
     * The SPM parts here are "editmode" and "more", not "bookmark" plus the action as in most
     * neighbouring events.
     */
    public static final StatEvent editmodeMore = StatEvent.createWithCategory("Page_set_bookmark", "editmode_more", SpmUtils.withPrefixAndTwoParts("9456956", "editmode", "more"), "bookmark");
    public static final StatEvent editmodeMove = StatEvent.createWithCategory("Page_set_bookmark", "editmode_move", SpmUtils.withPrefixAndTwoParts("9456956", "editmode", "move"), "bookmark");
    /**
     * Shares the "banner" SPM segment with loginDisplay and loginClick, but its second part is
     * "close".
     */
    public static final StatEvent closeClick = StatEvent.createWithCategory("Page_set_bookmark", "close_click", SpmUtils.withPrefixAndTwoParts("9456956", "banner", "close"), "bookmark");
    /**
     * This event and the next have the same SPM ("bookmark", "button"), so only the event name
     * tells the home and edit-mode folder additions apart.
     */
    public static final StatEvent addBookmarkFolderHome = StatEvent.createWithCategory("Page_set_bookmark", "add_bookmark_folder_home", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "button"), "bookmark");
    public static final StatEvent addBookmarkFolderEditmode = StatEvent.createWithCategory("Page_set_bookmark", "add_bookmark_folder_editmode", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "button"), "bookmark");
    /**
     * This event and the private events below are reported only through the static report methods
     * of this class.
     */
    private static final StatEvent historyTabClick = StatEvent.createWithCategory("Page_set_bookmark", "history_tab_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "main_tab"), "bookmark");
    /**
     * exposureMaxIndex and swypeToBookmark share the "content" SPM part and differ only by event
     * name.
     */
    private static final StatEvent exposureMaxIndex = StatEvent.createWithCategory("Page_set_bookmark", "exposure_max_index", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "content"), "bookmark");
    private static final StatEvent swypeToBookmark = StatEvent.createWithCategory("Page_set_bookmark", "swype_to_bookmark", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "content"), "bookmark");
    /**
     * The PC-folder and other-folder show and click events come in pairs that share one SPM; the
     * name says whether the event was a show or a click.
     */
    private static final StatEvent pcfolderShow = StatEvent.createWithCategory("Page_set_bookmark", "pcfolder_show", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "pc_folder"), "bookmark");
    private static final StatEvent pcfolderClick = StatEvent.createWithCategory("Page_set_bookmark", "pcfolder_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "pc_folder"), "bookmark");
    private static final StatEvent otherfolderShow = StatEvent.createWithCategory("Page_set_bookmark", "otherfolder_show", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "other_folder"), "bookmark");
    private static final StatEvent otherfolderClick = StatEvent.createWithCategory("Page_set_bookmark", "otherfolder_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "other_folder"), "bookmark");
    /**
     * The docs entry show and click events are paired the same way, under the "docsentry" SPM
     * part.
     */
    private static final StatEvent docsentryShow = StatEvent.createWithCategory("Page_set_bookmark", "docsentry_show", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "docsentry"), "bookmark");
    private static final StatEvent docsentryClick = StatEvent.createWithCategory("Page_set_bookmark", "docsentry_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "docsentry"), "bookmark");
    /**
     * The three delete-revoke events are reported with the parameters from buildFolderParams; they
     * differ in how they are sent (custom event, click or exposure).
     */
    private static final StatEvent delRevokeReal = StatEvent.createWithCategory("Page_set_bookmark", "del_revoke_real", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "del_revoke_real"), "bookmark");
    private static final StatEvent delRevokeClick = StatEvent.createWithCategory("Page_set_bookmark", "del_revoke_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "del_revoke_click"), "bookmark");
    private static final StatEvent delRevokeShow = StatEvent.createWithCategory("Page_set_bookmark", "del_revoke_show", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "del_revoke_show"), "bookmark");

    /**
     * Records the current tab for exposure events: "bookmark" when BookmarkTabState reports the
     * bookmark tab, otherwise "history". A new map is built on each call.
     */
    private static Map<String, String> buildPageParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("current_page", BookmarkTabState.getInstance().isBookmarkTab() ? "bookmark" : "history");
        return map;
    }

    @NonNull
    private static HashMap<String, String> buildFolderParams(int count, int folderCount, boolean isDel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bookmarknum", count + "");
        map.put("foldernum", folderCount + "");
        String del_from = "1";
        if (isDel) {
            del_from = "0";
        }
        map.put("del_from", del_from);
        return map;
    }

    public static void reportHistoryTabClick() {
        StatAgent.onClick(historyTabClick);
    }

    /**
     * Sent as a custom event with id 19999, the same id that reportExposureMaxIndex and
     * reportDelRevokeReal pass.
     */
    public static void reportSwypeToBookmark() {
        StatAgent.statCustom(19999, swypeToBookmark);
    }

    /**
     * Reports the max index that BookmarkTabState holds as the max_index parameter. For example, 7
     * is sent as max_index=7, while 0 returns before anything is sent.
     */
    public static void reportExposureMaxIndex() {
        HashMap<String, String> map = new HashMap<>();
        int index = BookmarkTabState.getInstance().getMaxIndex();
        if (index == 0) {
            return;
        }
        map.put("max_index", "" + index);
        StatAgent.onCustomEventWithParams(19999, BookmarkStats.exposureMaxIndex, map);
    }

    /**
     * This method and the next two build the same parameters but report them as a click, an
     * exposure and a custom event respectively.
     */
    public static void reportDelRevokeClick(int count, int folderCount, boolean isDel) {
        HashMap<String, String> map = buildFolderParams(count, folderCount, isDel);
        StatAgent.onClickWithParams(delRevokeClick, map);
    }

    public static void reportDelRevokeShow(int count, int folderCount, boolean isDel) {
        HashMap<String, String> map = buildFolderParams(count, folderCount, isDel);
        StatAgent.onExposureWithParams(delRevokeShow, map);
    }

    public static void reportDocsentryClick() {
        StatAgent.onClick(docsentryClick);
    }

    /**
     * Only fake folders are counted. The title then picks the PC-folder or other-folder click
     * event, and a fake folder whose title matches neither marker string reports nothing.
     */
    public static void reportPcOrOtherFolderClick(BookmarkItem item) {
        if (!BookmarkUtil.isFakeFolder(item)) return;
        if (StringUtils2.equalsNullSafe(item.title, "__pc_folder##fbc915a**cdbb")) {
            StatAgent.onClick(pcfolderClick);
        } else if (StringUtils2.equalsNullSafe(item.title, "__other_folder##fbc915a**cdbb")) {
            StatAgent.onClick(otherfolderClick);
        }
    }

    /**
     * Walks only the child views the list currently holds, which are its laid-out rows, at two
     * depths: BookmarkItemView rows directly, and BookmarkItemViews inside a BookmarkListView that
     * sits directly in a LinearLayout row. No record of earlier reports is kept, so each call
     * reports every matching visible item again.
     */
    public static void reportVisibleItems(AbsListView listView) {
        if (listView == null) return;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (view instanceof BookmarkItemView) {
                reportFolderShow(((BookmarkItemView) view).getData());
            } else if (view instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) view).getChildCount(); j++) {
                    View view2 = ((LinearLayout) view).getChildAt(j);
                    if (view2 instanceof BookmarkListView) {
                        for (int k = 0; k < ((BookmarkListView) view2).getChildCount(); k++) {
                            View childAt = ((BookmarkListView) view2).getChildAt(k);
                            if (childAt instanceof BookmarkItemView) {
                                reportFolderShow(((BookmarkItemView) childAt).getData());
                            }
                        }
                    }
                }


            }

        }
    }

    /**
     * The fake-folder test comes first, so an item that passes it is never checked as a docs
     * entry. Each exposure carries current_page from buildPageParams, which is read at the moment
     * of the report.
     */
    public static void reportFolderShow(BookmarkItem item) {
        if (BookmarkUtil.isFakeFolder(item)) {
            if (StringUtils2.equalsNullSafe(item.title, "__pc_folder##fbc915a**cdbb")) {
                StatAgent.onExposureWithParams(pcfolderShow, buildPageParams());
            } else if (StringUtils2.equalsNullSafe(item.title, "__other_folder##fbc915a**cdbb")) {
                StatAgent.onExposureWithParams(otherfolderShow, buildPageParams());
            }
        } else if (BookmarkUtil.isDocsEntry(item)) {
            StatAgent.onExposureWithParams(docsentryShow, buildPageParams());
        }
    }

    public static void reportDelRevokeReal(int count, int folderCount, boolean isDel) {
        HashMap<String, String> map = buildFolderParams(count, folderCount, isDel);
        StatAgent.onCustomEventWithParams(19999, delRevokeReal, map);
    }

    /**
     * Like the search events, doneBtnClick is created without a category.
     */
    public static final StatEvent doneBtnClick = StatEvent.create("Page_set_bookmark", "bookmark-done_btn_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "done_btn_click"));
    public static final StatEvent deleteBtnClick = StatEvent.createWithCategory("Page_set_bookmark", "delete_btn_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "delete_btn_click"), "bookmark");
    public static final StatEvent editmodeDeleteBtnClick = StatEvent.createWithCategory("Page_set_bookmark", "editmode_delete_btn_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "editmode_delete_btn_click"), "bookmark");
    public static final StatEvent editmodeMoveBtnClick = StatEvent.createWithCategory("Page_set_bookmark", "editmode_move_btn_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "editmode_move_btn_click"), "bookmark");
    public static final StatEvent editBtnClick = StatEvent.createWithCategory("Page_set_bookmark", "edit_btn_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "edit_btn_click"), "bookmark");
    public static final StatEvent editmodeEditBtnClick = StatEvent.createWithCategory("Page_set_bookmark", "editmode_edit_btn_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "editmode_edit_btn_click"), "bookmark");
    public static final StatEvent addBookmarkFolder = StatEvent.createWithCategory("Page_set_bookmark", "add_bookmark_folder", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "add_bookmark_folder"), "bookmark");
    public static final StatEvent share = StatEvent.createWithCategory("Page_set_bookmark", "share", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "share"), "bookmark");
    public static final StatEvent editmodeShare = StatEvent.createWithCategory("Page_set_bookmark", "editmode_share", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "editmode_share"), "bookmark");
    public static final StatEvent addNav = StatEvent.createWithCategory("Page_set_bookmark", "addnav", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "addnav"), "bookmark");
    public static final StatEvent editmodeAddNav = StatEvent.createWithCategory("Page_set_bookmark", "editmode_addnav", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "editmode_addnav"), "bookmark");
    public static final StatEvent refresh = StatEvent.createWithCategory("Page_set_bookmark", "refresh", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "refresh"), "bookmark");
    public static final StatEvent webAddBookmark = StatEvent.createWithCategory("Page_set_bookmark", "web_addbookmark", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "web_addbookmark"), "bookmark");
    public static final StatEvent webAddBookmarkChangeFolder = StatEvent.createWithCategory("Page_set_bookmark", "web_addbookmark_changefolder", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "web_addbookmark_changefolder"), "bookmark");
    public static final StatEvent bookmarkClick = StatEvent.createWithCategory("Page_set_bookmark", "bookmark_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "bookmark_click"), "bookmark");
    public static final StatEvent folderClick = StatEvent.createWithCategory("Page_set_bookmark", "folder_click", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "folder_click"), "bookmark");
    /**
     * loginDisplay and loginClick share the SPM ("banner", "login"); BookmarkPresenterRefreshTask
     * reports loginDisplay as an exposure when the login guide is due.
     */
    public static final StatEvent loginDisplay = StatEvent.createWithCategory("Page_set_bookmark", "login_display", SpmUtils.withPrefixAndTwoParts("9456956", "banner", "login"), "bookmark");
    public static final StatEvent loginClick = StatEvent.createWithCategory("Page_set_bookmark", "login_click", SpmUtils.withPrefixAndTwoParts("9456956", "banner", "login"), "bookmark");
    public static final StatEvent editmodeSearchSameBookmark = StatEvent.createWithCategory("Page_set_bookmark", "editmode_search_same_bookmark", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "editmode_search_same_bookmark"), "bookmark");
    /**
     * The SPM parts here ("invalid_show", and "invalid_search" on the next line) differ from the
     * event names.
     */
    public static final StatEvent bookmarkInvalidShow = StatEvent.createWithCategory("Page_set_bookmark", "bookmark_invalid_show", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "invalid_show"), "bookmark");
    public static final StatEvent bookmarkWebsearchIcon = StatEvent.createWithCategory("Page_set_bookmark", "bookmark_websearch_icon", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "invalid_search"), "bookmark");
    /**
     * This event and the three below share the SPM ("bookmark", "more"), so only the event name
     * separates copy link, open in new tab, open in incognito and move to top.
     */
    public static final StatEvent copyLink = StatEvent.createWithCategory("Page_set_bookmark", "copy_link", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "more"), "bookmark");
    public static final StatEvent openInNewtab = StatEvent.createWithCategory("Page_set_bookmark", "open_in_newtab", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "more"), "bookmark");
    public static final StatEvent openInIncognito = StatEvent.createWithCategory("Page_set_bookmark", "open_in_incognito", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "more"), "bookmark");
    public static final StatEvent moveToTop = StatEvent.createWithCategory("Page_set_bookmark", "move_to_top", SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "more"), "bookmark");
}
