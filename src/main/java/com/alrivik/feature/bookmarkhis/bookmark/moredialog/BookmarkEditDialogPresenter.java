/*
 * Builds the "more" menu for the bookmarks selected in edit mode and shows it in a
 * BookmarkMoreDialog with this presenter as the listener. It then turns each chosen item id into a
 * stats event and a message on EventDispatcher. The numeric id given to each ItemData in
 * showMoreMenu is the same id that onItemSelected branches on, so the two methods must be kept in
 * step. The selection list is kept from construction and read again when an item is chosen. Most
 * actions use only the first selected item. The move action passes the whole list, and
 * add-to-navigation walks every item.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.velreria.VelreRiaDeepLinkGenerator;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.ui.prodialog.ListDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.share.inter.ShareSourceType;
import app.webicon.WebIconManager;
import app.util5.StringUtils2;
import app.share5.ShareParams;
import app.bookmark.BookmarkInvalidTip;
import clipboard.ClipboardManager2;
import incognito.IncognitoHelper;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarkEditDialogPresenter implements ListDialog.OnItemSelectedListener {
    /**
     * May be null or empty; the count helpers then return 0 and firstBookmark returns null.
     */
    private List<BookmarkItem> bookmarks;

    private Context context;

    public BookmarkEditDialogPresenter(Context context, List<BookmarkItem> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
    }

    /**
     * isRoot decides between delete and new folder, and topBean drives both the dialog header and
     * the pin label. For example, one unlocked page at root yields ids 2, 4, 8, 3, 6, 0, 9, 10;
     * the dialog shows the first five in its main row and 0, 9, 10 in the overflow row.
     */
    public void showMoreMenu(boolean isRoot, BookmarkBean topBean) {
        List<UI4ItemSelectListView.ItemData> items = new ArrayList<>();

        if (bookmarks != null) {
            if (bookmarks.size() == 1) {
                BookmarkItem bookmark = bookmarks.get(0);
                // A special folder gets only pin and delete here; new folder is added for it later
                // when not at root.
                if ((BookmarkUtil.isSpecialFolder(bookmark))) {
                    String icon = "menu_go_top.png";
                    String title = ResourceUtil.getString(R.string.bookmark_menu_move_to_top);
                    // Both labels use id 4, so onItemSelected sends TOGGLE_STICKY whether the
                    // header shows pin or unpin.
                    if (topBean != null && topBean.isSticky()) {
                        icon = "menu_cancel_to_top.png";
                        title = ResourceUtil.getString(R.string.bookmark_menu_cancel_to_top);
                    }
                    items.add(new UI4ItemSelectListView.ItemData(4, icon, title));
                    items.add(new UI4ItemSelectListView.ItemData(6, "menu_delete_all.png", ResourceUtil.getString(R.string.bookmark_delete)));
                } else if (bookmark != null) {
                    // A locked item gets no edit entry and, at root, no delete entry either.
                    boolean isLocked = BookmarkUtil.isLocked(bookmark);
                    if (!isLocked) {
                        items.add(new UI4ItemSelectListView.ItemData(2, "menu_edit.png", ResourceUtil.getString(R.string.bookmark_edit)));
                    }

                    String icon = "menu_go_top.png";
                    String title = ResourceUtil.getString(R.string.bookmark_menu_move_to_top);
                    if (topBean != null && topBean.isSticky()) {
                        icon = "menu_cancel_to_top.png";
                        title = ResourceUtil.getString(R.string.bookmark_menu_cancel_to_top);
                    }
                    items.add(new UI4ItemSelectListView.ItemData(4, icon, title));

                    // Copy link, add to navigation, share and the two open actions are offered
                    // only for pages.
                    if (bookmark.isPage()) {
                        items.add(new UI4ItemSelectListView.ItemData(8, "menu_copy_link.png", ResourceUtil.getString(R.string.bookmark_menu_copy)));
                    }

                    if (bookmark.isPage()) {
                        items.add(new UI4ItemSelectListView.ItemData(3, "menu_add_home.png", ResourceUtil.getString(R.string.bookmark_menu_dd_to_nav)));
                    }
                    // Outside root, new folder is added in the middle of the menu, so the check
                    // after the branches finds id 1 and does not add it twice.
                    if (isRoot) {
                        if (!isLocked) {
                            items.add(new UI4ItemSelectListView.ItemData(6, "menu_delete_all.png", ResourceUtil.getString(R.string.bookmark_delete)));
                        }
                    } else {
                        items.add(new UI4ItemSelectListView.ItemData(1, "menu_new_folder.png", ResourceUtil.getString(R.string.bookmark_new_folder)));
                    }
                    if (bookmark.isPage()) {
                        items.add(new UI4ItemSelectListView.ItemData(0, "menu_share.png", ResourceUtil.getString(R.string.bookmark_share)));
                        items.add(new UI4ItemSelectListView.ItemData(9, "menu_mul_window.png", ResourceUtil.getString(R.string.bookmark_menu_new_window_open)));
                        items.add(new UI4ItemSelectListView.ItemData(10, "menu_incognito_open.png", ResourceUtil.getString(R.string.bookmark_menu_traceless_open)));
                    }

                }
            } else if (bookmarks.size() > 1) {
                boolean isFolderPresent = false;

                if (bookmarks != null) {
                    for (int i = 0; i < bookmarks.size(); i++) {
                        if (bookmarks.get(i).isFolder()) {
                            isFolderPresent = true;
                            break;
                        }
                    }
                }
                if (!isFolderPresent) {
                    items.add(new UI4ItemSelectListView.ItemData(3, "menu_add_home.png", ResourceUtil.getString(R.string.bookmark_menu_dd_to_nav)));
                }
                items.add(new UI4ItemSelectListView.ItemData(5, "menu_transposition.png", ResourceUtil.getString(R.string.bookmark_change_location)));
            }
        }

        // Guarantees exactly one new-folder entry whenever not at root. This covers a special
        // folder, several items, a null single item and a null or empty list, none of which add it
        // themselves.
        if (!isRoot) {
            boolean newFolderPresent = false;
            for (UI4ItemSelectListView.ItemData item : items) {
                if (item != null && item.getId() == 1) {
                    newFolderPresent = true;
                    break;
                }
            }
            if (!newFolderPresent) {
                items.add(new UI4ItemSelectListView.ItemData(1, "menu_new_folder.png", ResourceUtil.getString(R.string.bookmark_new_folder)));
            }
        }

        // The dialog splits the list after its fifth entry, so the order of adds above decides
        // which row each action lands in.
        BookmarkMoreDialog dialog = new BookmarkMoreDialog(context, topBean, items);
        dialog.setSelectListener(this);
        dialog.show();

        // The event counts pages and folders separately; an item that matches neither check adds
        // to neither number.
        Map<String, String> p = new HashMap<>();
        p.put("bookmarknum", String.valueOf(countBookmarks()));
        p.put("foldernum", String.valueOf(countFolders()));
        StatAgent.onEventWithParams(BookmarkStats.editmodeMore, p);
    }

    /**
     * Counts only items for which isPage is true, not the size of the list.
     */
    private int countBookmarks() {
        if (bookmarks == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < bookmarks.size(); i++) {
            BookmarkItem item = bookmarks.get(i);
            if (item.isPage()) {
                count++;
            }
        }
        return count;
    }

    private int countFolders() {
        if (bookmarks == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < bookmarks.size(); i++) {
            BookmarkItem item = bookmarks.get(i);
            if (item.isFolder()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null for a null or empty list. The edit, pin and delete branches forward that result
     * to their messages without a null check.
     */
    private BookmarkItem firstBookmark() {
        if (bookmarks == null || bookmarks.isEmpty()) {
            return null;
        } else {
            return bookmarks.get(0);
        }
    }

    @Override
    public void onItemSelected(int id) {
        if (id == 1) {
            StatAgent.onEvent(BookmarkStats.addBookmarkFolder);
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.NEW_FOLDER);
        } else if (id == 0) {// 单独分享
            StatAgent.onEvent(BookmarkStats.share);
            // The icon is taken from the web icon loader and saved by ShareSnapshot; the resulting
            // path is used as both description and image URL.
            BookmarkItem bookmark = firstBookmark();
            if (bookmark != null) {
                Bitmap icon = ((WebIconLoader) WebIconManager.getInstance().getWebIconLoader()).getIcon(context, bookmark.url);
                String url = bookmark.url;
                String logo = ShareSnapshot.getIconPath(icon, true);
                // VelreRia links are shared as a share URL built from their deep link, with the
                // logo cleared.
                if (VelreRiaHelper.isVelreRiaQKLink(url)) {
                    url = VelreRiaHelper.buildVelreRiaShareUrl(VelreRiaDeepLinkGenerator.qkLink2AlipayDeepLink(url));
                    logo = "";
                }
                ShareParams.Builder builder = new ShareParams.Builder();
                builder.setUrl(url);
                builder.setTitle(bookmark.title);
                builder.setContent("");
                builder.setDescription(logo);
                builder.setImageUrl(logo);
                builder.setSourceType(ShareSourceType.LINK);
                final ShareParams shareParams = builder.build();
                EventDispatcher.getInstance().sendMessage(MessageIds.SHARE, 0, 0, shareParams);
            }
        } else if (id == 2) {// 编辑
            StatAgent.onEvent(BookmarkStats.editBtnClick);
            EventDispatcher.getInstance().sendMessage(MessageIds.EDIT_BOOKMARK, 0, 0, firstBookmark());
        } else if (id == 3) {// 添加到导航
            StatAgent.onEvent(BookmarkStats.addNav);
            // The list and its size are captured now, because the count arrives later in the
            // callback.
            final List<BookmarkItem> bookmarks = this.bookmarks;
            if (bookmarks != null && !bookmarks.isEmpty()) {
                final int size = bookmarks.size();
                ValueCallback<Integer> navCountCallback = new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer navSize) {
                        // The whole batch is refused if the current entries plus the selection
                        // exceed 19. For example, 17 existing plus 3 selected gives 20 and shows
                        // the multi-item toast, while 18 plus 1 gives 19 and proceeds. Bookmarks
                        // already present still count toward the limit, although AddNavCallback
                        // skips adding them.
                        if (navSize + size > 19) {
                            if (size == 1) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_full_tips), 0);
                            } else {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.bookmark_add_to_nav_over_tip), 0);
                            }
                        } else {
                            // Each non-null bookmark gets its own existence check, and
                            // AddNavCallback adds it or reports the duplicate.
                            for (int i = 0; i < size; i++) {
                                BookmarkItem bookmark = bookmarks.get(i);
                                if (bookmark != null) {
                                    EventDispatcher.getInstance().sendMessageSync(MessageIds.CHECK_NAVI_EXISTS, 0, 0,
                                            new Object[]{bookmark.url, new AddNavCallback(bookmark)});
                                }
                            }
                        }
                    }
                };
                EventDispatcher.getInstance().sendMessageSync(MessageIds.GET_NAVI_COUNT, 0, 0, navCountCallback);
            }
        } else if (id == 4) {
            // Toggles pinning of the first item; this branch serves both the pin and the unpin
            // label.
            StatAgent.onEvent(BookmarkStats.moveToTop);
            EventDispatcher.getInstance().sendMessage(MessageIds.TOGGLE_STICKY, 0, 0, firstBookmark());
        } else if (id == 5) {
            // The stats count the whole selection, and the move message carries the full list.
            Map<String, String> p = new HashMap<>();
            p.put("bookmarknum", String.valueOf(countBookmarks()));
            p.put("foldernum", String.valueOf(countFolders()));
            StatAgent.onEventWithParams(BookmarkStats.moveBtnClick, p);
            EventDispatcher.getInstance().sendMessage(MessageIds.MOVE_BOOKMARKS, 0, 0, bookmarks);
        } else if (id == 6) {
            // The stats count the whole selection, but the delete message carries only the first
            // item.
            Map<String, String> p = new HashMap<>();
            p.put("bookmarknum", String.valueOf(countBookmarks()));
            p.put("foldernum", String.valueOf(countFolders()));
            StatAgent.onEventWithParams(BookmarkStats.deleteBtnClick, p);
            EventDispatcher.getInstance().sendMessage(MessageIds.DELETE_BOOKMARK, 0, 0, firstBookmark());
        } else if (id == 7) {
            // Searches by title; the returned flag is recorded as search_type "url" when true and
            // "query" when false.
            if (firstBookmark() != null && !TextUtils.isEmpty(firstBookmark().title)) {
                boolean result = BookmarkInvalidTip.openSearchForBookmark(firstBookmark().title);

                Map<String, String> p = new HashMap<>();
                p.put("is_invalid", firstBookmark().invalid ? "1" : "0");
                p.put("name", firstBookmark().title);
                p.put("url", firstBookmark().url);
                p.put("search_type", result ? "url" : "query");
                StatAgent.onEventWithParams(BookmarkStats.bookmarkWebsearchIcon, p);
            }
        } else if (id == 8) {
            if (firstBookmark() != null) {
                // Copies the raw bookmark URL and records its host and URL.
                ClipboardManager2.getInstance().setText(firstBookmark().url);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_url_has_copy), 1);
                Map<String, String> p = new HashMap<>();
                putUrlParams(p, firstBookmark().url);
                StatAgent.onEventWithParams(BookmarkStats.copyLink, p);
            }
        } else if (id == 9) {
            // Leaves incognito mode first, so the URL opens in a normal new window.
            if (firstBookmark() != null && StringUtils2.isNotBlank(firstBookmark().url)) {
                IncognitoHelper.getInstance().exitIncognito();
                WebWindowParams params = new WebWindowParams();
                params.channel = firstBookmark().url;
                EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_WINDOW, 0, 0, params);
                Map<String, String> p = new HashMap<>();
                putUrlParams(p, firstBookmark().url);
                StatAgent.onEventWithParams(BookmarkStats.openInNewtab, p);
            }
        } else if (id == 10) {
            // The toast is shown only when incognito was off before this call; incognito is
            // entered in either case before the window opens.
            if (firstBookmark() != null && StringUtils2.isNotBlank(firstBookmark().url)) {
                boolean enable = IncognitoHelper.getInstance().isIncognito();
                if (!enable) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_enable_browser_incognito_tip), 0);
                }
                IncognitoHelper.getInstance().enterIncognito();
                WebWindowParams params = new WebWindowParams();
                params.channel = firstBookmark().url;
                EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_WINDOW, 0, 0, params);
                Map<String, String> p = new HashMap<>();
                putUrlParams(p, firstBookmark().url);
                StatAgent.onEventWithParams(BookmarkStats.openInIncognito, p);
            }
        }
    }

    /**
     * When the URL is blank the map stays empty, and the stat event is sent without host or url.
     */
    private void putUrlParams(Map<String, String> p, String url) {
        if (p != null && StringUtils2.isNotBlank(url)) {
            p.put("host", URLUtil.getHost(url));
            p.put("url", url);
        }
    }
}
