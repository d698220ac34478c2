/*
 * Runs the bookmark screen and its sub-windows: the add-folder, select-folder, move and revise
 * bars. Messages from EventDispatcher arrive in onMessage, which either pushes or removes a
 * window, or starts an asynchronous BookmarkManager operation. The callbacks of those operations
 * reload the open folder through loadDataFromModel and setupWithData into mBookmarkBarView. Folder
 * navigation shares mCurrentDirId and mCurDirBookmarkItem: clicking a folder moves down, and the
 * back key moves up until the root, where it closes the window. Account notifications reset sync
 * fields on logout, register or unregister the push channel, and start cloud sync when the user is
 * logged in and bookmark sync is enabled.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import stat.StatReporter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.addfolder.BookmarkAddFolderBarView;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkModelManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkStatHelper;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.feature.bookmarkhis.bookmark.moredialog.BookmarkEditDialogPresenter;
import com.alrivik.feature.bookmarkhis.bookmark.move.BookmarkMoveBarView;
import com.alrivik.feature.bookmarkhis.bookmark.revise.BookmarkReviseBarView;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.error.record.WebErrorRecordCache;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.bookmark.folder.BookmarkAddFolderPresenter;
import folder.FolderNode;
import bookmarkmove.BookmarkMovePresenter;
import bookmarkrevise.BookmarkRevisePresenter;
import pelreto.PelreTo;
import collectionutil.CollectionUtils;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;
import app.prefs2.PrefsUtil;
import app.stat4.SpmUtils;
import app.util5.StringUtils2;
import bookmark.BookmarkHistoryHelper;
import app.brilavio.NovelPageTarget;
import app.brilavio.BrilaVioInfo;
import app.brilavio.WebVideoInfo;
import webvideo.cache.WebVideoInfoDao;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 书签窗口控制器
 */
public class BookmarkController extends BaseController implements
        BookmarkBarView.OnDeleteListener, WindowCallbacks, BookmarkBarView.OnClickOpenItemListener {
    /**
     * Push channel name, used both when registering on login or create and when unregistering on
     * logout.
     */
    private static final String CHANNEL_ID = "usync_channel";
    private Activity mActivity;
    private BookmarkAddFolderBarView mBookmarkAddFolderBarView;
    private BookmarkBarView mBookmarkBarView;
    /**
     * The show flag the current mBookmarkBarView was built with; showBookmark(true) reuses the
     * view only when this is true.
     */
    private boolean mBookmarkBarViewShowTitleBar;
    /**
     * Each sub-window field is set when its window is shown and cleared by its remove method;
     * while it is null, that remove method returns without calling the window manager.
     */
    private BookmarkMoveBarView mBookmarkMoveBarView;
    private BookmarkReviseBarView mBookmarkReviseBarView;
    private BookmarkSelectFolderBarView mBookmarkSelectFolderBarView;
    //当前打开的文件夹id，0 为根目录
    private long mCurrentDirId = 0;
    /**
     * Its parentId is where the back key goes; after going up, it is replaced by the second
     * callback of loadChildrenSorted.
     */
    private BookmarkItem mCurDirBookmarkItem; //当前处在的书签目录


    /**
     * Rebuilt together with every new mBookmarkBarView, and told when the window is shown, a
     * folder is entered and the user goes back.
     */
    private BookmarkPresenter mBookmarkPresenter;


    @Override
    @DebugLog
    public void onCreate(Environment2 environment) {
        super.onCreate(environment);
        mActivity = ((WindowEnvironment)environment).getActivity();
        registerRmbChannel();
    }

    @Override
    public View onGetViewBehind(View param) {
        SystemUtil.hideSoftKeyboard(mActivity, param);
        if (param instanceof AbsWindow) {
            return getWindowManager().getViewBehind((AbsWindow) param);
        } else {
            return null;
        }
    }

    @Override
    public void onMessage(int mid, Message message) {
        if (mid == MessageIds.SHOW_BOOKMARK) {
            showBookmark(true);
        } else if (mid == MessageIds.REMOVE_BOOKMARK) {
            proRemoveBookmark();
        } else if (mid == MessageIds.DELETE_BOOKMARK_BY_URL) {
            deleteBookmarkByUrl((String) message.obj);
        } else if (mid == MessageIds.SHOW_BOOKMARK_MOVE) {
            // A non-ArrayList payload reaches the move window as a null list.
            showBookmarMove(message.obj instanceof ArrayList ? (ArrayList) message.obj : null);
        } else if (mid == MessageIds.PRO_REMOVE_BOOKMARK_MOVE) {
            proRemoveBookmarkMove(message);
        } else if (mid == MessageIds.SHOW_BOOKMARK_REVISE) {
            showBookmarkRevise(message);
        } else if (mid == MessageIds.PRO_REMOVE_BOOKMARK_REVISE) {
            proRemoveBookmarkRevise(message);
        } else if (mid == MessageIds.SHOW_BOOKMARK_NEW_FOLDER) {
            showBookmarkNewFolder();
        } else if (mid == MessageIds.PRO_NEW_FOLDER) {
            // Expects obj as {folder title String, parent FolderNode}; any other shape skips
            // creation but still closes the add-folder view.
            if ((message.obj instanceof Object[]) && ((Object[]) message.obj).length == 2) {
                Object[] folder = (Object[]) message.obj;
                if (folder[1] != null) {
                    long id = ((FolderNode) folder[1]).id; // the add-folder bar passes the folder selector's node

                    // Siblings of the target parent are loaded first, so a duplicate name can be
                    // refused; for example, creating "Work" where a "Work" folder exists shows a
                    // toast and adds nothing.
                    BookmarkManager.getInstance().loadFolderChildren(id, (rst) -> {
                        // The new folder takes its title from element 0 and its parent from the
                        // chosen node, stamped with the current time.
                        BookmarkItem item = BookmarkItem.createFolder((String) folder[0], id, System.currentTimeMillis());
                        if (rst != null) {
                            for (BookmarkItem entry : rst) {
                                if (entry == null) {
                                    continue;
                                }
                                String itemTitle = entry.title;
                                // special folders are compared by their display title
                                if (BookmarkUtil.isSpecialFolder(entry)) {
                                    itemTitle = BookmarkUtil.toDisplayTitle(entry.title);
                                }
                                // Blank sibling titles are never treated as a match.
                                if (StringUtils2.isNotBlank(itemTitle)
                                        && itemTitle.equals(item.title)) {
                                    String tips = ResourceUtil.getString(R.string.text_no_create_same_name_folder);
                                    ToastManager.getInstance().showToast(tips, Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        }
                        // Reached only when no sibling shares the title; on success the reload
                        // shows mCurrentDirId, which need not be the parent the folder went into.
                        BookmarkManager.getInstance().addAsync(item, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean succeeded) {
                                if (succeeded) {
                                    loadDataFromModel();
                                } else {
                                    String tips = ResourceUtil.getString(R.string.bookmark_add_folder_fail);
                                    ToastManager.getInstance().showToast(tips, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    });

                }
            }
            // Runs right after the lookup is scheduled and for any payload shape, so the window
            // closes before the folder is added.
            removeBookmarkNewFolder();

        } else if (mid == MessageIds.SHOW_BOOKMARK_SELECT_FOLDER) {
            showBookmarkSelectFolder(message);
        } else if (mid == MessageIds.PRO_REMOVE_BOOKMARK_SELECT_FOLDER) {
            proRemoveBookmarkSelectFolder(message);
        } else if (mid == MessageIds.UPGRADE_BOOKMARK_DATA) {
            upgradeBookmarkData();
        } else if (mid == MessageIds.REFRESH_EDIT_VIEW) {
            if (null != mBookmarkBarView) {
                mBookmarkBarView.refreshView();
            }
        } else if (mid == MessageIds.CLASSIFY_BOOKMARK) {
            Logger2.logCheck(message.obj instanceof BookmarkItem);
            cancleClassify(((BookmarkItem) message.obj));
        } else if (mid == MessageIds.PIN_BOOKMARK) {
            // PIN and UNPIN both go through modifyPinBookmark, which does nothing when the item is
            // already in the asked state.
            Logger2.logCheck(message.obj instanceof BookmarkItem);
            modifyPinBookmark((BookmarkItem) message.obj, true);
        } else if (mid == MessageIds.UNPIN_BOOKMARK) {
            Logger2.logCheck(message.obj instanceof BookmarkItem);
            modifyPinBookmark((BookmarkItem) message.obj, false);
        } else if (mid == MessageIds.QUERY_BOOKMARKS) {
            // A null or empty keyword reloads the whole current folder; otherwise the search is
            // scoped to mCurrentDirId.
            Logger2.logCheck(message.obj instanceof String);
            if (TextUtils.isEmpty((String) message.obj)) {
                queryBookmarksOfFolder(mCurrentDirId);
            } else {
                queryBookmarksByKeyword(mCurrentDirId, (String) message.obj);
            }
        } else if (mid == MessageIds.SHOW_MORE_DIALOG) {
            showMoreDialog(message);
        } else if (mid == MessageIds.MOVE_BOOKMARK_TO_TOP) {
            moveBookmarkToTop(message);
        } else if (mid == MessageIds.DELETE_BOOKMARK) {
            deleteBookmark(message);
        } else if (mid == MessageIds.REFRESH_BOOKMARK) {
            refreshBookmark();
        }
    }

    @Override
    public void onNotification(int mid, Message message) {
        if (mid == NotificationIds.ACCOUNT_CHANGED) {
            if (isInBookmarkBarViewPage()) {
                loadDataFromModel();
            }
            syncBookmark();

        } else if (mid == NotificationIds.LOGOUT) {
            // The switch defaults to true. Every row with a non-empty guid gets syncFlag and
            // version reset to 0.
            if (PelreTo.getBoolean("cms_bookmark_logout_opt_switch", true)) {
                Property<String> cloudId = new Property<>(BookmarkItem.class, "guid");
                // Equivalent to selecting all BookmarkItem columns where guid is not null and
                // differs from "".
                List<BookmarkItem> synced = new Where<>(new From<>(new Select(new IProperty[0]), BookmarkItem.class),
                        cloudId.isNotNull(), cloudId.notEq("")).queryList();
                ModelAdapter<BookmarkItem> adapter = FlowManager.getModelAdapter(BookmarkItem.class);
                long updateCount = 0;
                for (BookmarkItem row : synced) {
                    row.syncFlag = 0;
                    row.version = 0;
                    // Only updates that return true are counted; for example, 5 synced rows with 4
                    // successful updates report "4".
                    if (adapter.update(row)) {
                        updateCount++;
                    }
                }
                HashMap<String, String> stat = new HashMap<>();
                stat.put("update_count", "" + updateCount);
                StatReporter.report("bookmark_sync_logout_update", stat);
            }
            // Shows the rewritten rows if the view is open; the channel is then unregistered so no
            // more push-driven syncs arrive.
            refreshBookmark();
            RmbManager.getInstance().unregisterChannel(CHANNEL_ID, mRmbChanelListener);
        } else if (mid == NotificationIds.LOGIN) {
            registerRmbChannel();
        } else if (NotificationIds.THEME_CHANGED == mid) {
            if (mBookmarkBarView != null) {
                mBookmarkBarView.onThemeChanged();
            }
        }
    }

    /**
     * True whenever the bar view exists, including a view built for embedding with
     * showBookmark(false).
     */
    private boolean isInBookmarkBarViewPage() {
        return mBookmarkBarView != null;
    }


    @Override
    public void onWindowExitEvent(boolean param) {
        getWindowManager().removeWindow(param);
    }

    @Override
    public void popBackgroundWindow(AbsWindow param) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow param, int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (param instanceof BookmarkSelectFolderBarView) {
                    removeBookmarkSelectFolder();
                    result = true;
                } else if (param instanceof BookmarkReviseBarView) {
                    removeBookmarkRevise();
                    result = true;
                } else if (param instanceof BookmarkAddFolderBarView) {
                    removeBookmarkNewFolder();
                    result = true;
                } else if (param instanceof BookmarkMoveBarView) {
                    removeBookmarkMove();
                    result = true;
                } else if (param instanceof BookmarkBarView) {
                    BookmarkBarView barView = ((BookmarkBarView) param);
                    // The first back press leaves edit mode; only a later one goes up a folder or
                    // closes the window.
                    if (barView.isEditModel()) {
                        barView.exitEditModel();
                    } else {
                        proRemoveBookmark();
                    }
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    public void onWindowStateChange(AbsWindow param, byte state) {
        // Only state 13 on the main bookmark view is passed on to the presenter.
        if(param == mBookmarkBarView && state == 13){
            if(mBookmarkPresenter!=null){
                mBookmarkPresenter.onWindowShown();
            }
        }
    }

    @Override
    public void onDeleteItem(final ArrayList<Long> ids) {
        if (ids == null) {
            return;
        }
        BookmarkManager.getInstance().deleteAll(ids, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean succeeded) {
                if (succeeded) {
                    loadDataFromModel();
                }
            }
        });
        EventDispatcher.getInstance().send(MessageIds.BOOKMARK_DELETED);
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {

    }

    @Override
    public void onItemSwap(int swipePos, BookmarkItem item, int type) {
        // Reloads whether or not the insert succeeded, so the list shows the stored order.
        BookmarkManager.getInstance().insertAtAsync(item, type, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean succeeded) {
                loadDataFromModel();
            }
        });
    }


    @Override
    public void onBookmarkBarScrollExit(boolean animation) {
        // Resetting to the root first makes the next showBookmark open at the top level.
        mCurrentDirId = 0;
        removeBookmark(animation);
    }

    @Override
    public void onClickOpenItem(BookmarkItem item) {
        Logger2.logItem(item);
        SystemUtil.hideSoftKeyboard(getContext(), mBookmarkBarView);
        if (item == null) {
            return;
        }
        if (BookmarkUtil.isDocsEntry(item)) {
            BookmarkHistoryHelper.openBookmarkUrl(item.url, WebWindowParams.SOURCE_BOOKMARK, getWindowManager(), null);
            BookmarkStats.reportDocsentryClick();
        } else if (item.isFolder()) {
            StatAgent.trackEvent(BookmarkStats.folderClick);
            mCurDirBookmarkItem = item;
            // Entering a folder sets both navigation fields, so a later back goes to this folder's
            // parentId.
            mCurrentDirId = item.luid;
            queryBookmarksOfFolder(mCurrentDirId);
            if (mBookmarkPresenter != null) {
                mBookmarkPresenter.onEnterFolder();
            }
            BookmarkStats.reportPcOrOtherFolderClick(item);
        } else if (item.isPage()) {
            BrilaVioInfo brilaVioInfo = item.getNovelInfo();
            // Video info comes from the item's ext field first, then from the cache by URL. Novel
            // info, when present, takes priority in the page target.
            WebVideoInfo videoInfo = WebVideoInfo.Parser.parse(item.ext);
            if (videoInfo == null) {
                videoInfo = WebVideoInfoDao.getInstance().getVideoInfo(item.url);
            }
            NovelPageTarget novelPageTarget = brilaVioInfo != null ? new NovelPageTarget(item.title, brilaVioInfo) : new NovelPageTarget(item.title, videoInfo);
            StatAgent.trackEvent("bookmark", "bookmark_click");
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", item.url);
            if (brilaVioInfo != null) {
                statMap.put("url_type", "novel");
                statMap.putAll(brilaVioInfo.toMap());
            }
            StatAgent.trackEvent(BookmarkStats.bookmarkClick, statMap);

            if (!TextUtils.isEmpty(item.url)) {
                String url = item.url;
                // light app article links are dispatched instead of being opened directly
                if (!(!TextUtils.isEmpty(url) && url.startsWith("ext:navifunc:lightapp") && url.contains("articleId"))) {
                    String openUrl = item.url;
                    // The parameter is appended with "&", so "…?id=1" becomes
                    // "…?id=1&uc_ext_param=entry%3dfavorite".
                    BookmarkHistoryHelper.openBookmarkUrl(VelreRiaHelper.isVelreRiaQKLink(openUrl) ? openUrl + "&uc_ext_param=entry%3dfavorite" : openUrl,
                            WebWindowParams.SOURCE_BOOKMARK, getWindowManager(), novelPageTarget);
                } else {
                    EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, 0, item.url);
                }
            }
            // Opening a bookmark that has an error record clears its URL from the error cache.
            if (item.errorRecorded) {
                WebErrorRecordCache.getInstance().removeUrl(item.url);
            }
        }
    }

    /**
     * Null items and folders are ignored. Pinned means stickTopTime > 0; for example, pinning an
     * item with stickTopTime 0 calls stickTop, and pinning it again changes nothing.
     */
    private void modifyPinBookmark(BookmarkItem bookmark, boolean isPin) {
        if (null != bookmark && !bookmark.isFolder()) {
            boolean isPinned = bookmark.stickTopTime > 0;
            if (isPinned != isPin) {
                if (isPin) {
                    BookmarkManager.getInstance().stickTop(bookmark);
                } else {
                    BookmarkManager.getInstance().cancelStickTop(bookmark);
                }
                loadDataFromModel();
            }
        }
    }

    /**
     * Moves a page to the root (parentId 0) by changing the passed item itself. The reload and the
     * stat run whatever the result; only success shows a toast.
     */
    private void cancleClassify(BookmarkItem entry) {
        if (entry.isPage()) {
            entry.parentId = 0;

            ArrayList<BookmarkItem> entries = new ArrayList<>(1);
            entries.add(entry);
            BookmarkManager.getInstance().updateAll(entries, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean succeeded) {
                    loadDataFromModel();
                    updateTips(succeeded);
                    StatAgent.trackEvent("bookmark", "bookmark_change_category");
                }
            });
        }
    }

    /**
     * Matches the test in proRemoveBookmark: true exactly when a back press would close the window
     * rather than go up.
     */
    public boolean isExitBookmark() {
        return mCurrentDirId == 0 || mCurDirBookmarkItem == null;
    }

    public boolean isRootDir() {
        return mCurrentDirId == 0;
    }

    public void backUp() {
        proRemoveBookmark();
    }

    /**
     * Only the id is reset; mCurDirBookmarkItem keeps the last folder.
     */
    public void resetDir() {
        mCurrentDirId = 0;
    }

    public void deleteBookmarkByUrl(String url) {
        // The reload is issued right away, not from a delete callback.
        BookmarkManager.getInstance().deleteMatching(url, false, null);
        upgradeBookmarkData();
    }

    /**
     * 从数据库中加载当前目录的书签数据
     */
    public void loadDataFromModel() {
        queryBookmarksOfFolder(mCurrentDirId);
    }

    /**
     * With the switch on, the pin time toggles: a positive stickTopTime becomes 0, and 0 becomes
     * now. With it off, the item is written back unchanged. mBookmarkBarView must exist, because
     * its search bar is cleared.
     */
    private void moveBookmarkToTop(Message message) {
        if (message.obj instanceof BookmarkItem) {
            BookmarkItem model = (BookmarkItem) message.obj;
            if (PelreTo.getBoolean("cms_bookmark_stick_top_switch", true)) {
                if (model.stickTopTime > 0) {
                    model.stickTopTime = 0;
                } else {
                    model.stickTopTime = System.currentTimeMillis();
                }
            }
            BookmarkManager.getInstance().updateOne(model);
            mBookmarkBarView.getSearchBar().clear();
            loadDataFromModel();
        }
    }

    private void deleteBookmark(Message message) {
        if (message.obj instanceof BookmarkItem) {
            deleteBookmark(((BookmarkItem) message.obj));
        }
    }

    /**
     * Every delete of a single item goes through the confirmation dialog first.
     */
    private void deleteBookmark(BookmarkItem entry) {
        ArrayList<BookmarkItem> waitDeleteList = new ArrayList();
        waitDeleteList.add(entry);
        showDeleteDialog(waitDeleteList);
    }

    /**
     * From folder 42 with parentId 7, this sets mCurrentDirId to 7 and loads it. Once the id is 0,
     * the next call closes the window.
     */
    private void proRemoveBookmark() {
        // from a sub folder back to its parent
        if (mCurrentDirId != 0 && mCurDirBookmarkItem != null) {
            mCurrentDirId = mCurDirBookmarkItem.parentId;
            if (mBookmarkBarView != null) {
                mBookmarkBarView.setTitle(mCurrentDirId);
            }
            BookmarkManager.getInstance().loadChildrenSorted(mCurrentDirId,
                    data -> setupWithData(data),
                    result -> {
                        mCurDirBookmarkItem = result;
                    });
            if (mBookmarkPresenter != null) {
                mBookmarkPresenter.onBackFromFolder();
            }
        } else {
            removeBookmark(true);
        }
    }

    private void upgradeBookmarkData() {
        queryBookmarksOfFolder(mCurrentDirId);
    }

    /**
     * 将书签移动到文件夹
     */
    private void proRemoveBookmarkMove(Message msg) {
        if (msg.obj instanceof Object[] && ((Object[]) msg.obj).length == 2 && ((Object[]) msg.obj)[0] instanceof List) {
            List<BookmarkItem> data = (List<BookmarkItem>) ((Object[]) msg.obj)[0];
            long destId = (long) ((Object[]) msg.obj)[1];
            if (data == null) {
                return;
            }
            final int N = data.size();
            ArrayList<BookmarkItem> movedData = new ArrayList<>();
            for (int i = 0; i < N; i++) {
                BookmarkItem item = (BookmarkItem) data.get(i).copy();
                item.parentId = destId;
                movedData.add(item);
            }
            BookmarkManager.getInstance().updateAll(movedData, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean succeeded) {
                    if (succeeded) {
                        loadDataFromModel();
                    }
                    updateTips(succeeded);
                }
            });
        }
        removeBookmarkMove();
    }

    /**
     * 从子界面返回主书签界面
     */
    private void proRemoveBookmarkRevise(Message msg) {
        if (msg.obj instanceof Object[]
                && ((Object[]) msg.obj).length == 2
                && ((Object[]) msg.obj)[0] instanceof BookmarkItem) {
            BookmarkItem item = (BookmarkItem) ((Object[]) msg.obj)[0];
            long destId = (long) ((Object[]) msg.obj)[1];
            BookmarkItem updatedModel = item.copy();
            updatedModel.parentId = destId != -1 ? destId : item.parentId;
            updatedModel.url = item.url;
            updatedModel.title = item.title;

            ArrayList<BookmarkItem> updatedList = new ArrayList<>(1);
            updatedList.add(updatedModel);
            BookmarkManager.getInstance().updateAll(updatedList, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean succeeded) {
                    if (succeeded) {
                        loadDataFromModel();
                    }
                    updateTips(succeeded);
                    if (destId != -1) {
                        StatAgent.trackEvent("bookmark", "bookmark_change_category");
                    }
                }
            });
        }
        removeBookmarkRevise();
    }

    /**
     * 从子界面返回主书签界面
     */
    private void proRemoveBookmarkSelectFolder(Message msg) {
        removeBookmarkSelectFolder();
    }

    private void queryBookmarksByKeyword(long parentId, final String keyword) {
        BookmarkManager.getInstance().search(parentId, keyword, new ValueCallback<List<BookmarkItem>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem> bookmarkItems) {
                // The keyword is passed through to the view; folder loads pass null instead.
                setupWithData(bookmarkItems, keyword);
            }
        });
    }

    private void queryBookmarksOfFolder(long folderId) {
        // The second callback is null because the folder item is not needed here.
        BookmarkManager.getInstance().loadChildrenSorted(folderId, new ValueCallback<List<BookmarkItem>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem> result) {
                setupWithData(result);
            }
        }, null);
    }

    /**
     * Only success shows a toast; a failure stays silent.
     */
    private void updateTips(boolean ret) {
        String tips = null;
        if (ret) {
            tips = ResourceUtil.getString(R.string.edit_success);
        }
        if (!TextUtils.isEmpty(tips)) {
            ToastManager.getInstance().showToast(tips, Toast.LENGTH_SHORT);
        }
    }

    private void showBookmarkNewFolder() {
        // View and presenter are built only while the field is null, so the parent folder is taken
        // from mCurDirBookmarkItem when the window is first built after a removal.
        if (mBookmarkAddFolderBarView == null) {
            mBookmarkAddFolderBarView = new BookmarkAddFolderBarView(mActivity);
            BookmarkAddFolderPresenter newFolderBookmarkPresenter = new BookmarkAddFolderPresenter(mActivity, mBookmarkAddFolderBarView,mCurDirBookmarkItem);
            mBookmarkAddFolderBarView.setWindowCallBacks(this);
        }
        ((WindowEnvironment)getEnv()).getWindowManager().pushWindow(mBookmarkAddFolderBarView, true);
    }

    private void showBookmarkSelectFolder(Message msg) {
        // Nothing is shown unless obj is a BookmarkItem; a reused view keeps the item it was built
        // with.
        if (!(msg.obj instanceof BookmarkItem)) return;

        if (mBookmarkSelectFolderBarView == null) {
            mBookmarkSelectFolderBarView = new BookmarkSelectFolderBarView(mActivity, (BookmarkItem) msg.obj);
            mBookmarkSelectFolderBarView.setWindowCallBacks(this);
        }
        ((WindowEnvironment)getEnv()).getWindowManager().pushWindow(mBookmarkSelectFolderBarView, true);
    }


    /**
     * Always built afresh, so each edit uses the item from this message. For QK links the URL
     * cannot be edited.
     */
    private void showBookmarkRevise(Message msg) {
        if (msg == null || msg.obj == null) return;
        if (msg.obj instanceof BookmarkItem) {
            BookmarkItem entry = (BookmarkItem) msg.obj;
            mBookmarkReviseBarView = new BookmarkReviseBarView(mActivity, entry);
            if (VelreRiaHelper.isVelreRiaQKLink(entry.url)) {
                mBookmarkReviseBarView.setEnableEditUrl(false);
            }
            mBookmarkReviseBarView.setWindowCallBacks(this);
            BookmarkRevisePresenter bookmarkRevisePresenter = new BookmarkRevisePresenter(mBookmarkReviseBarView, mActivity, entry);
            ((WindowEnvironment)getEnv()).getWindowManager().pushWindow(mBookmarkReviseBarView, true);
        }
    }

    private void showBookmarMove(ArrayList<BookmarkItem> bookmarkList) {
        // The bookmark list reaches the presenter only when the view is created.
        if (mBookmarkMoveBarView == null) {
            mBookmarkMoveBarView = new BookmarkMoveBarView(mActivity);
            mBookmarkMoveBarView.setWindowCallBacks(this);
            new BookmarkMovePresenter(mActivity, mBookmarkMoveBarView, bookmarkList);
        }
        ((WindowEnvironment)getEnv()).getWindowManager().pushWindow(mBookmarkMoveBarView, true);
    }

    private void showDeleteDialog(ArrayList<BookmarkItem> itemList) {
        // The title is formatted with a count of 1, matching its one-item caller. Only the
        // positive button deletes, and it does so as a user choice.
        ProDialog3 mProDialog = new ProDialog3(getActivity(), false, false);
        mProDialog.setDialogType(1);
        mProDialog.setTitle(String.format(ResourceUtil.getString(R.string.bookmark_delete_tips), 1));
        mProDialog.setMessage(ResourceUtil.getString(R.string.bookmark_delete_content));
        mProDialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int btnId, Object data) {
                if (btnId == ProDialog4.BUTTON_POSITIVE) {
                    onDealWithWaitDeleteItem(itemList, true);
                }
                return false;
            }
        });
        mProDialog.show();
    }

    private void showMoreDialog(Message message) {
        if (message.obj instanceof ArrayList) {
            ArrayList bookmarkList = (ArrayList) message.obj;
            BookmarkEditDialogPresenter mPresenter = new BookmarkEditDialogPresenter(getActivity(), bookmarkList);
            mPresenter.showMoreMenu(false, null);
        }
    }

    @Override
    public void onDealWithWaitDeleteItem(ArrayList<BookmarkItem> waitDeleteList, boolean userChoiceDelete) {
        BookmarkRevocationManager manager = BookmarkRevocationManager.getInstance();
        if (manager.isEnabled()) {
            manager.deleteWithRevocation(waitDeleteList, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean result) {
                    if (result) {
                        loadDataFromModel();
                    }
                }
            }, new BookmarkDeleteCallback(this), false);
            EventDispatcher.getInstance().send(MessageIds.BOOKMARK_DELETED);
        } else {
            ArrayList<Long> bookmarkIdList = new ArrayList<>();
            for (BookmarkItem entry : waitDeleteList) {
                bookmarkIdList.add(entry.luid);
            }
            onDeleteItem(bookmarkIdList);
        }

    }

    public BookmarkBarView showBookmark(boolean show) {
        // Passing false always builds a new, untitled, non-swipeable view that is not pushed, for
        // embedding elsewhere. A stored embedded view is never reused as the standalone window.
        if (mBookmarkBarView == null || !show || !mBookmarkBarViewShowTitleBar) {
            mBookmarkBarView = new BookmarkBarView(mActivity);
            mBookmarkBarViewShowTitleBar = show;
            mBookmarkPresenter = new BookmarkPresenter(getContext(),mBookmarkBarView);
            mBookmarkPresenter.attach(this);
            mBookmarkBarView.setPresenter(mBookmarkPresenter);
            mBookmarkBarView.setWindowManger(getWindowManager());
            mBookmarkBarView.setOnDeleteItem(this);
            mBookmarkBarView.setOnClickOpenItem(this);
            mBookmarkBarView.isShowTitleBar(show);
            mBookmarkBarView.setEnableSwipeGesture(show);
            mBookmarkBarView.setTitle(mCurrentDirId);
        }
        // Counts run on a worker thread. The bookmark count is total minus folders, so 30 and 4
        // report "26" and "4".
        ThreadManager.execute(() -> {
            int totalNum = BookmarkManager.getInstance().countBookmarks();
            int folderNum = BookmarkManager.getInstance().countFolders();
            HashMap<String, String> features = new HashMap<>();
            features.put("bookmark_count", totalNum - folderNum + "");
            features.put("folder_count", folderNum + "");
            StatReporter.report("bookmark_show", features);
        });
        BookmarkManager.getInstance().loadChildrenSorted(mCurrentDirId, new ValueCallback<List<BookmarkItem>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem> data) {
                // Only the folder shown is counted, and size includes folders. The report goes out
                // at most once per calendar day, tracked by a stored timestamp that starts at 0,
                // so the first show always reports.
                if (data != null) {
                    int folderNum = 0;
                    for (BookmarkItem entry : data) {
                        if (entry != null && entry.isFolder()) {
                            folderNum++;
                        }
                    }
                    int size = data.size();
                    long lastVisitDay = PrefsUtil.getLong("bookmark_stat_time", 0);
                    long currentTime = System.currentTimeMillis();
                    if (!DateFormatUtil.isSameDay(currentTime, lastVisitDay)) {
                        //只上报一次，一天一次
                        PrefsUtil.putLong("bookmark_stat_time", System.currentTimeMillis());
                        HashMap<String, String> features = new HashMap<>();
                        features.put("bookmark_count", size + "");  //总数
                        features.put("folder_count", folderNum + "");  //文件夹
                        StatAgent.onCustomEvent("Page_set_bookmark", 19999,
                                "bookmark_count", null, null,
                                SpmUtils.withPrefixAndTwoParts("9456956", "bookmark", "other"), features);
                    }
                }
                // Runs even for null data. A null or empty list reports a data_count of 0.
                setupWithData(data);
                HashMap<String, String> features = new HashMap<>();
                features.put("data_count", "" + (CollectionUtils.isEmpty(data) ? 0 : data.size()));
                StatReporter.report("bookmark_local_data", features);
                BookmarkModelManager.getInstance().refreshCache(false);
            }
        }, null);

        // Only the standalone view is pushed; an embedded view just hides its status bar.
        if (show) {
            ((WindowEnvironment)getEnv()).getWindowManager().pushWindow(mBookmarkBarView, true);
        } else {
            mBookmarkBarView.setStatusBarShow(false);
        }
        return mBookmarkBarView;
    }

    private void setupWithData(List<BookmarkItem> data) {
        setupWithData(data, null);
    }

    private void setupWithData(List<BookmarkItem> data, String keyword) {
        // Results arriving after removeBookmark has cleared the view are dropped.
        if (mBookmarkBarView == null) return;
        mBookmarkBarView.setData(data, mCurrentDirId,keyword);
    }

    @DebugLog
    private void removeBookmark(boolean becomeTrans) {
        if (mBookmarkBarView == null) return;
        getWindowManager().removeWindow(becomeTrans);
        mBookmarkBarView = null;
    }

    private void removeBookmarkSelectFolder() {
        if (mBookmarkSelectFolderBarView == null) return;
        getWindowManager().removeWindow(true);
        mBookmarkSelectFolderBarView = null;
    }


    private void removeBookmarkNewFolder() {
        if (mBookmarkAddFolderBarView == null) return;
        getWindowManager().removeWindow(true);
        mBookmarkAddFolderBarView = null;
    }

    private void removeBookmarkRevise() {
        if (mBookmarkReviseBarView == null) return;
        getWindowManager().removeWindow(true);
        mBookmarkReviseBarView = null;
    }

    private void removeBookmarkMove() {
        if (mBookmarkMoveBarView == null) return;
        getWindowManager().removeWindow(true);
        mBookmarkMoveBarView = null;
    }

    public void updateCloudInfo(boolean force) {
        // Does nothing unless the view and its presenter both exist.
        if (mBookmarkBarView != null && mBookmarkBarView.getPresenter() != null) {
            mBookmarkBarView.getPresenter().refreshCloudInfo(force);
        }
    }


    private final RmbMessageListener mRmbChanelListener = new RmbMessageListener() {
        @Override
        public void onReceivedData(RmbMessageData messageData) {
            // Pushes with no data, or whose data contains this device's utdid, are treated as
            // coming from this device and skipped.
            if (messageData == null ||
                    messageData.getData() == null ||
                    messageData.getData().contains(UtdidProvider.getUtdid())) {
                ULog.i("BookmarkRmbListener", "本机触发的同步,不需要发起请求");
            } else {
                syncBookmark();
            }
        }
    };

    private void registerRmbChannel(){
        // Registers only when logged in, keyed by the user id, and ignores history messages.
        if (AccountManager.getInstance().isLogin()) {
            RmbManager.getInstance().registerChannelAndIgnoreHistoryByUserId(
                            AccountManager.getInstance().getUid(), CHANNEL_ID, mRmbChanelListener);
        }
    }

    private void refreshBookmark() {
        if (mBookmarkBarView == null) { //未显示不刷新
            return;
        }
        // Same load as loadDataFromModel, but only while the view exists.
        BookmarkManager.getInstance().loadChildrenSorted(mCurrentDirId, new ValueCallback<List<BookmarkItem>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem> data) {
                setupWithData(data);
            }
        }, null);
    }

    private void syncBookmark() {
        // Requires login and the bookmark sync setting. The request runs on a worker thread and
        // holds the stat helper's lock for the whole requestSync call.
        if (AccountManager.getInstance().isLogin()) {
            boolean syncEnable = SyncSettingStore.getInstance().isEnabled(SyncSettingType.BOOKMARK);
            if (syncEnable) {
                ThreadManager.execute(() -> {
                    BookmarkStatHelper statHelper = BookmarkManager.getInstance().getStatHelper();
                    synchronized (statHelper) {
                        statHelper.requestSync(rst -> {
                            // Only a successful sync while the view exists refreshes the cloud
                            // info, then sends UPGRADE_BOOKMARK_DATA, which this controller
                            // handles by reloading the current folder.
                            if(rst && isInBookmarkBarViewPage()) {
                                ThreadManager.post(2, new Runnable() {
                                    @Override
                                    public void run() {
                                        updateCloudInfo(false);
                                        EventDispatcher.getInstance().sendSync(MessageIds.UPGRADE_BOOKMARK_DATA);
                                    }
                                });

                            }
                        } ,false);
                    }
                });
            }
        }


    }


}
