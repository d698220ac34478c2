/*
 * Drives the collect panel that edits a newly added bookmark: its title, URL and target folder,
 * and whether to also add it to navigation. The constructor restores the last chosen folder id
 * from shared preferences and resets it to 0, the root, when that folder no longer exists.
 * showPanel adds the view to the window and records the bookmark id, and confirmEdit later writes
 * the edited fields back through BookmarkManager. Folder changes come back from
 * CollectFolderPresenter through onFolderSelected, which also saves the choice. Once detachView
 * clears panel, the hide, confirm, folder and show methods return early.
 */
package com.alrivik.feature.collectpanel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkStats;
import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelectorPresenter;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.collectpanel.view.CollectPanel;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import folder.FolderNode;
import message.EventDispatcher;
import message.MessageIds;

import java.util.HashMap;
import java.util.Map;

public class CollectPanelPresenter implements CollectPanelActions, FolderSelectorPresenter.FolderSelectListener {
    private CollectPanelView panel;
    private final WindowManager2 windowManager;
    /**
     * 0 means the root folder, and confirmEdit leaves the bookmark's parent unchanged only when
     * this is -1.
     */
    private long folderId = 0;
    private Activity activity;
    /**
     * Stays -1 until showPanel records an id; while it is negative, confirmEdit writes nothing.
     */
    private long bookmarkId = -1;

    public CollectPanelPresenter(CollectPanelView view, WindowManager2 windowManager, Activity activity) {
        this.windowManager = windowManager;
        this.activity = activity;
        panel = view;
        view.setPresenter(this);
        // A stored id that no longer resolves to a bookmark is also cleared in preferences, so the
        // stale id is not looked up again.
        long currentDirId = SharedPrefs.getLongIn(AppContextHolder.getContext(), CollectPanelController.SHARE_FILE_COLLECT_PANEL, CollectPanelController.KEY_LAST_DIR_ID, 0L);
        if (currentDirId != 0L) {
            BookmarkItem currentDir = BookmarkManager.getInstance().findById(currentDirId);
            if (currentDir == null) {
                SharedPrefs.putLongIn(AppContextHolder.getContext(), CollectPanelController.SHARE_FILE_COLLECT_PANEL, CollectPanelController.KEY_LAST_DIR_ID, 0L);
                currentDirId = 0L;
            }
        }
        folderId = currentDirId;
    }


    @Override
    public void showFolderSelector() {
        // The picker opens at the current folderId and reports the choice back to onFolderSelected
        // in this presenter.
        CollectFolderPresenter folderPresenter = new CollectFolderPresenter(windowManager, activity, folderId);
        folderPresenter.setOnSelectListener(this);
        folderPresenter.slideIn();
        StatAgent.trackEvent(BookmarkStats.webAddBookmarkChangeFolder);
    }


    @Override
    public void hidePanel() {
        if (panel == null) {
            return;
        }
        ((CollectPanel) panel).hide();
    }

    /**
     * Same effect as hidePanel: both hide the panel only while a view is attached.
     */
    @Override
    public void hidePanelIfShown() {
        if (panel != null) {
            ((CollectPanel) panel).hide();
        }
    }

    /**
     * With a bookmark id, an empty title shows a tip and returns with the panel still open.
     * Otherwise the item is looked up again, its parent is set unless folderId is -1, its title
     * and URL are replaced, and updateIfExists decides success. Without an id nothing is written
     * and isSuccess stays true. Every path that gets past the title check hides the panel and the
     * keyboard, shows a toast and broadcasts MSG_BOOKMARK_CHANGED on success, and records addnav
     * as 1 or 0.
     */
    @Override
    public void confirmEdit() {
        if (panel == null) {
            return;
        }

        // stays true when there is no bookmark to edit
        boolean isSuccess = true;
        String addNavTag = "0";
        if (bookmarkId >= 0) {
            String title = panel.getTitle();
            if (TextUtils.isEmpty(title)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.title_empty_tip), Toast.LENGTH_SHORT);
                return;
            }
            String url = panel.getUrl();
            long folderId = this.folderId;
            long bookmarkId = this.bookmarkId;
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || bookmarkId < 0) {
                isSuccess = false;
            } else {
                BookmarkItem bookmarkItem = BookmarkManager.getInstance().findById(bookmarkId);
                if (bookmarkItem == null) {
                    isSuccess = false;
                } else {
                    if (folderId != -1) {
                        bookmarkItem.parentId = folderId;
                    }
                    bookmarkItem.title = title;
                    bookmarkItem.url = url;
                    isSuccess = BookmarkManager.getInstance().updateIfExists(bookmarkItem);
                }
            }

            boolean isAddToNav = panel.isAddToNavigation();
            if (isAddToNav) {
                // Sent whenever the navigation option is checked, whatever the value of isSuccess.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_ADD_NAVIGATION, 0, 0, new Object[]{title, url, null, null, 5});
            }
            Map<String, String> params = new HashMap<>();
            params.put("name", String.valueOf(title));
            StatAgent.sendImportantStat("collectpanel", "cp_ck_navi_cok", params);
            if (isAddToNav) {
                addNavTag = "1";
            }
        }
        ((CollectPanel) panel).hide();
        if (windowManager != null && panel != null) {
            SystemUtil.hideSoftInput(windowManager.getContext(), panel.getContent());
        }
        if (isSuccess) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.edit_success), Toast.LENGTH_SHORT);
            EventDispatcher.getInstance().notifyMessage(MessageIds.MSG_BOOKMARK_CHANGED);
        }

        Map<String, String> params = new HashMap<>();
        params.put("addnav", addNavTag);
        StatAgent.trackEventWithMap(BookmarkStats.webAddBookmark, params);
    }

    @Override
    public void detachView() {
        if (panel != null) {
            // Clearing panel after removing it makes isViewAttached return false, so the
            // controller builds a fresh presenter the next time it shows the panel.
            windowManager.removeView((View) panel);
            panel = null;
        }
    }

    @Override
    public void onFolderSelected(FolderNode folderNode) {
        if (panel == null) {
            return;
        }
        if (folderNode == null) {
            return;
        }
        // The choice is saved as the last folder so the next panel opens in it; id 0 shows the
        // root folder label instead of the node title.
        folderId = folderNode.id;
        SharedPrefs.putLongIn(AppContextHolder.getContext(), CollectPanelController.SHARE_FILE_COLLECT_PANEL, CollectPanelController.KEY_LAST_DIR_ID, folderId);

        String cloudFolder = ResourceUtil.getString(R.string.bookmark_root_folder);
        String location;
        if (folderId != 0L) {
            location = BookmarkUtil.getFolderDisplayName(folderNode.title);
        } else {
            location = cloudFolder;
        }
        panel.setLocation(location);
    }

    public boolean isViewAttached() {
        return panel != null;
    }

    /**
     * A remembered folder that has since been deleted falls back to 0 and the root label. For
     * example, folderId 42 with no matching item shows the root name and resets folderId to 0. The
     * view is added to the window before show fills it in.
     */
    public void showPanel(String title, String url, boolean isBookmark, long nBookmarkId) {
        if (panel == null) {
            return;
        }
        String folder = ResourceUtil.getString(R.string.bookmark_root_folder);
        if (folderId != 0) {
            BookmarkItem item = BookmarkManager.getInstance().findById(folderId);
            if (item == null) {
                folderId = 0;
            } else {
                folder = BookmarkUtil.getFolderDisplayName(item.title);
            }
        }
        View view = (View) panel;
        windowManager.addView(view);
        ((CollectPanel) panel).show(title, url, folder, isBookmark);
        bookmarkId = nBookmarkId;
    }


    @Override
    public void cancelAddToNavigation() {
        if (panel == null) {
            return;
        }
        ((CollectPanel) panel).hide();
        StatAgent.sendImportantStatPairs("collectpanel", "cp_ck_navi_ccl");
    }

}
