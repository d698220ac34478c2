/*
 * Builds a developer menu group for exercising cloud sync, mostly around bookmarks. It shows
 * account values, flips sync flags, and runs actions that change the local bookmark table through
 * BookmarkManager or DBFlow before calling CloudSyncConfig sync methods. Each sync action takes a
 * snapshot of the bookmark count, and usually the anchor from BookmarkManager's stat helper,
 * before it changes anything. Its callback reads both again and shows the before and after values
 * in a toast. The callback only does this when the status is 101.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.license.callback.RegionCallback;
import app.file2.FileUtils3;
import app.prefs.PrefsStore;
import debug.DebugLogger;
import cloudsync.CloudSyncConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.ActionCallback;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import account.AccountInfo;
import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Holds no state; every menu item reads or writes BookmarkManager, AccountManager, PrefsStore or
 * CloudSyncConfig directly when it is shown or tapped.
 */
public class CloudSyncDebugMenu {

    /**
     * Reads the anchor from BookmarkManager's stat helper; the set and reset actions below write
     * this value as -1.
     */
    static int getBookmarkAnchor() {
        return BookmarkManager.getInstance().getStatHelper().getAnchor();
    }

    /**
     * Asks BookmarkManager for the current bookmark count; the actions take this before and after
     * a sync to show the change.
     */
    static int getBookmarkCount() {
        return BookmarkManager.getInstance().countBookmarks();
    }

    /**
     * Creates a new group on each call; items are added in a fixed sequence and nothing is cached
     * between calls.
     */
    public static DevMenuGroup createCloudSyncTestGroup() {
        // Runs before any item is built, so CloudSyncConfig is initialised before the toggles
        // below read and assign its static fields.
        CloudSyncConfig.init();
        DevMenuGroup devMenuGroup = new DevMenuGroup(
                "Cloud sync test",
                VISUAL_LEVEL_ALL
        );
        // Read-only item (CAN_NOT_WRITE_ALL), so the empty setValue leaves the value unchanged;
        // getValue returns the getServiceTicket result each time it is read.
        devMenuGroup.addItem(new DevMenuItem("current ticket", VISUAL_LEVEL_ALL, CAN_NOT_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                String mvsSt = AccountManager.getInstance().getServiceTicket();
                // Maps a null result the same way as an empty one, so the menu never gets null as
                // the item value.
                if (TextUtils.isEmpty(mvsSt)) {
                    mvsSt = "";
                }
                return mvsSt;
            }

            @Override
            public void setValue(Object value) {
            }
        }));
        // Shows the account's app number, but only while logged in; the value stays empty when
        // logged out or when neither account source has info.
        devMenuGroup.addItem(new DevMenuItem("current hahaha", VISUAL_LEVEL_ALL, CAN_NOT_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                String appNo = "";
                if (AccountManager.getInstance().isLoggedIn()) {
                    // Tries getAccountInfo first and falls back to getLocalAccountInfo only when
                    // the first returns null.
                    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                    if (accountInfo == null) {
                        accountInfo = AccountManager.getInstance().getLocalAccountInfo();
                    }
                    if (accountInfo != null) {
                        // Concatenation turns whatever getAppNo returns into text, e.g. 12 becomes
                        // "12".
                        appNo = "" + accountInfo.getAppNo();
                    }
                }
                return appNo;
            }

            @Override
            public void setValue(Object value) {
            }
        }, true, "quarkhahaha"));
        // Writable toggle whose state is kept in PrefsStore, so getValue reflects the stored flag
        // rather than a field in this class.
        devMenuGroup.addItem(new DevMenuItem("Enable cloudsync log", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return PrefsStore.getInstance().isLogEnabled();
            }

            @Override
            public void setValue(Object value) {
                // The menu must pass a Boolean here; any other type fails the cast with
                // ClassCastException before anything is stored.
                Boolean enableLog = (Boolean) value;
                PrefsStore.getInstance().setLogEnabled(enableLog);
                ToastManager.getInstance().showToast("云同步开关重启进程后生效", Toast.LENGTH_SHORT);
            }
        }));
        // Debug-only toggle that assigns CloudSyncConfig.useTestServer directly; this code writes
        // nothing to preferences, so only the in-memory static field changes.
        devMenuGroup.addItem(new DevMenuItem("是否使用测试服务器开关", VISUAL_LEVEL_DEBUG_ONLY, CAN_WRITE_DEBUG_ONLY, new BooleanSetting() {
            @Override
            public Object getValue() {
                return CloudSyncConfig.useTestServer;
            }

            @Override
            public void setValue(Object value) {
                CloudSyncConfig.useTestServer = (Boolean) value;
            }
        }));
        // Same pattern as the server toggle, for the static useTestAccount flag.
        devMenuGroup.addItem(new DevMenuItem("是否使用测试账号开关", VISUAL_LEVEL_DEBUG_ONLY, CAN_WRITE_DEBUG_ONLY, new BooleanSetting() {
            @Override
            public Object getValue() {
                return CloudSyncConfig.useTestAccount;
            }

            @Override
            public void setValue(Object value) {
                CloudSyncConfig.useTestAccount = (Boolean) value;
            }
        }));
        // Reads the whole log file at DebugLogger's path into memory and shows it in a short
        // toast.
        devMenuGroup.addItem(new DevMenuAction("云同步日志展示", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                try {
                    String path = DebugLogger.getLogFilePath();
                    File logFile = new File(path);
                    String text = FileUtils3.readText(logFile);
                    ToastManager.getInstance().showToast(text, Toast.LENGTH_SHORT);
                } catch (IOException e) {

                }
            }
        }));
        // Opens the sync page indirectly by dispatching OPEN_CLOUD_SYNC_PAGE with zero arguments
        // and no object, and leaves the handling to whoever listens for that message.
        devMenuGroup.addItem(new DevMenuAction("进入云同步页面", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_SYNC_PAGE, 0, 0, null);
            }
        }));
        // Checks connectivity, then that the log file exists, then that it has text. Each failed
        // check shows its own toast. Only when all three pass is the file content handed to
        // CrashSDKWrapper.
        devMenuGroup.addItem(new DevMenuAction("Upload cloudsync logs", VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void onAction() {
                try {
                    boolean isNetAvailable = Network.isConnected();
                    if (isNetAvailable) {
                        File logFile = new File(DebugLogger.getLogFilePath());
                        if (logFile.exists()) {
                            String text = FileUtils3.readText(logFile);
                            if (!TextUtils.isEmpty(text)) {
                                // The log text is wrapped in a StringBuffer because that is the
                                // type generateThreadDumpLog accepts here.
                                StringBuffer content = new StringBuffer(text);
                                CrashSDKWrapper.generateThreadDumpLog(content);
                                ToastManager.getInstance().showToast("Cloudsync logs uploaded", Toast.LENGTH_SHORT);
                            } else {
                                ToastManager.getInstance().showToast("Cloudsync log file is empty", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastManager.getInstance().showToast("Cloudsync file not exist", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastManager.getInstance().showToast("Network unvailable，fail to upload", Toast.LENGTH_SHORT);
                    }
                } catch (IOException e) {
                    // A read failure is only written to Logcat; the user sees no toast in that
                    // case.
                    Log.e("", "", e);
                }
            }
        }));
        // Resets the stored anchor to -1, the same value the wipe actions below set after they
        // clear the table.
        devMenuGroup.addItem(new DevMenuAction("set anchor to -1", VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void onAction() {
                BookmarkManager.getInstance().getStatHelper().setAnchor(-1);
            }
        }));
        // Deletes the log file only if it exists, so tapping it with no file does nothing and
        // shows no toast.
        devMenuGroup.addItem(new DevMenuAction("云同步日志清除", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                String path = DebugLogger.getLogFilePath();
                File logFile = new File(path);
                if (logFile.exists()) {
                    logFile.delete();
                    ToastManager.getInstance().showToast("", Toast.LENGTH_SHORT);
                }
            }
        }));
        // Triggers a full sync through syncNow; the count is captured as a final local before the
        // call so the callback can compare against it.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                final int count = BookmarkManager.getInstance().countBookmarks();
                CloudSyncConfig.syncNow(new RegionCallback() {
                    @Override
                    public void acceptValues(int what, int status, int extra) {
                        // Only status 101 leads on to the toast; every other status returns
                        // quietly, so a run that never reports 101 shows nothing.
                        if (101 != status) {
                            return;
                        }
                        int countAfter = BookmarkManager.getInstance().countBookmarks();
                        // Shows the counts before and after the sync, e.g. 10 before and 14 after
                        // gives "10-->14".
                        ToastManager.getInstance().showToast("" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                    }
                });
            }
        }));
        // Same as the previous action but calls syncBookmarks instead of syncNow.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                final int count = BookmarkManager.getInstance().countBookmarks();
                CloudSyncConfig.syncBookmarks(new RegionCallback() {
                    @Override
                    public void acceptValues(int what, int status, int extra) {
                        if (101 != status) {
                            return;
                        }
                        int countAfter = BookmarkManager.getInstance().countBookmarks();
                        ToastManager.getInstance().showToast("" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                    }
                });
            }
        }));
        // Bypasses BookmarkManager and works on the DBFlow table directly.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                // Delete every bookmark row and reset the sync anchor
                BookmarkManager.getInstance().getClass();
                // A Select with no properties selects all columns, and the Where has no
                // conditions, so queryList loads every BookmarkItem row; each row is then deleted
                // one at a time through the model adapter.
                for (BookmarkItem item : new Where<>(new From<>(new Select(new IProperty[0]), BookmarkItem.class)).queryList()) {
                    FlowManager.getModelAdapter(BookmarkItem.class).delete(item);
                }
                // The anchor is reset after the rows are gone, so a later sync starts from the
                // same -1 anchor the other reset action uses.
                BookmarkManager.getInstance().getStatHelper().setAnchor(-1);
                ToastManager.getInstance().showToast("书签数据库中数据已全部清除", Toast.LENGTH_SHORT);
            }
        }));
        // Shows the current count from BookmarkManager without syncing.
        devMenuGroup.addItem(new DevMenuAction("查看书签数目", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                int count = BookmarkManager.getInstance().countBookmarks();
                ToastManager.getInstance().showToast("当前库里共有" + count + "", Toast.LENGTH_SHORT);
            }
        }));
        devMenuGroup.addItem(new DevMenuAction("随机添加一条书签", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                // Both arguments include the current time in milliseconds, so taps in different
                // milliseconds add entries with different text.
                BookmarkManager.getInstance().addBookmarkByTitle("" + System.currentTimeMillis(), "test1" + System.currentTimeMillis());
                ToastManager.getInstance().showToast("已增加一条书签", Toast.LENGTH_SHORT);
            }
        }));
        // Clears the whole table as above, resets the anchor, and then runs a bookmark sync to see
        // what comes back from an empty local state.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                // Delete every bookmark row and reset the sync anchor, then sync again
                BookmarkManager.getInstance().getClass();
                for (BookmarkItem item : new Where<>(new From<>(new Select(new IProperty[0]), BookmarkItem.class)).queryList()) {
                    FlowManager.getModelAdapter(BookmarkItem.class).delete(item);
                }
                BookmarkManager.getInstance().getStatHelper().setAnchor(-1);
                // Reads the anchor straight back after setting it and logs it, so the log shows
                // what the stat helper actually holds before the sync.
                int anchor = BookmarkManager.getInstance().getStatHelper().getAnchor();
                DebugLogger.log("" + anchor);
                // The count is taken after the wipe, so the "size" part of the toast starts from
                // the post-wipe count.
                final int count = BookmarkManager.getInstance().countBookmarks();
                DebugLogger.log("" + count);
                CloudSyncConfig.syncBookmarks(new RegionCallback() {
                    @Override
                    public void acceptValues(int what, int status, int extra) {
                        if (101 != status) {
                            return;
                        }
                        int anchorAfter = BookmarkManager.getInstance().getStatHelper().getAnchor();
                        DebugLogger.log("" + anchorAfter);
                        int countAfter = BookmarkManager.getInstance().countBookmarks();
                        DebugLogger.log("" + countAfter);
                        // The starting anchor in the toast text is written as -1, the value just
                        // set, rather than the value read back before the sync.
                        ToastManager.getInstance().showToast("Get同步测试:\nanchor: -1 -->" + anchorAfter + "\nsize:" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                    }
                });
            }
        }));
        // Adds two bookmarks and then syncs; count and anchor come from the static helpers before
        // the adds, so the toast's size change includes the two local additions as well as
        // anything the sync changes.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                int count = CloudSyncDebugMenu.getBookmarkCount();
                int anchor = CloudSyncDebugMenu.getBookmarkAnchor();
                DebugLogger.log("" + anchor);
                DebugLogger.log("" + count);
                for (int i = 0; i < 2; i++) {
                    // Each entry combines the loop index with nanoTime and currentTimeMillis, so
                    // the two entries differ from each other and from earlier runs.
                    BookmarkManager.getInstance().addBookmarkByTitle("" + i + "" + System.nanoTime(), "test" + i + System.currentTimeMillis());
                }
                CloudSyncConfig.syncBookmarks(new RegionCallback() {
                    @Override
                    public void acceptValues(int what, int status, int extra) {
                        if (101 != status) {
                            return;
                        }
                        int countAfter = CloudSyncDebugMenu.getBookmarkCount();
                        int anchorAfter = CloudSyncDebugMenu.getBookmarkAnchor();
                        DebugLogger.log("" + anchorAfter);
                        DebugLogger.log("" + countAfter);
                        // Formats as "anchor-->anchorAfter" on one line and the counts on the
                        // next, e.g. "5-->9\nsize:3-->5".
                        ToastManager.getInstance().showToast("" + anchor + "-->" + anchorAfter + "\nsize:" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                    }
                });
            }
        }));
        // Same flow as the two-bookmark action, but the loop adds 612 bookmarks before a single
        // syncBookmarks call.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                int count = CloudSyncDebugMenu.getBookmarkCount();
                int anchor = CloudSyncDebugMenu.getBookmarkAnchor();
                DebugLogger.log("" + anchor);
                DebugLogger.log("" + count);
                // All 612 inserts run in this one callback before the sync starts.
                for (int i = 0; i < 612; i++) {
                    BookmarkManager.getInstance().addBookmarkByTitle("" + i + "" + System.nanoTime(), "test" + i + System.currentTimeMillis());
                }
                CloudSyncConfig.syncBookmarks(new RegionCallback() {
                    @Override
                    public void acceptValues(int what, int status, int extra) {
                        if (101 != status) {
                            return;
                        }
                        int countAfter = CloudSyncDebugMenu.getBookmarkCount();
                        int anchorAfter = CloudSyncDebugMenu.getBookmarkAnchor();
                        DebugLogger.log("" + anchorAfter);
                        DebugLogger.log("" + countAfter);
                        ToastManager.getInstance().showToast("" + anchor + "-->" + anchorAfter + "\nsize:" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                    }
                });
            }
        }));
        // Deletes at most the first two entries returned by getTopBookmarks through
        // BookmarkManager, then syncs to compare the counts.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                int count = CloudSyncDebugMenu.getBookmarkCount();
                int anchor = CloudSyncDebugMenu.getBookmarkAnchor();
                DebugLogger.log("" + anchor);
                DebugLogger.log("" + count);
                int start = 0;

                List<BookmarkItem> brtList = BookmarkManager.getInstance().getTopBookmarks();
                for (BookmarkItem brt : brtList) {
                    // The guard comes before the delete, so exactly min(2, list size) entries are
                    // removed; with an empty list the loop never runs and start stays 0.
                    if (start >= 2) {
                        break;
                    }
                    BookmarkManager.getInstance().delete(brt);
                    start++;
                }
                // Logs how many entries were actually deleted, which can be fewer than two.
                DebugLogger.log("" + start + "");
                CloudSyncConfig.syncBookmarks(new RegionCallback() {
                    @Override
                    public void acceptValues(int what, int status, int extra) {
                        if (101 != status) {
                            return;
                        }
                        int countAfter = CloudSyncDebugMenu.getBookmarkCount();
                        int anchorAfter = CloudSyncDebugMenu.getBookmarkAnchor();
                        DebugLogger.log("" + anchorAfter);
                        DebugLogger.log("" + countAfter);
                        ToastManager.getInstance().showToast("" + anchor + "-->" + anchorAfter + "\nsize:" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                    }
                });
            }
        }));
        // Same as the two-delete action with a cap of 500; with 120 bookmarks, all 120 are deleted
        // and start ends at 120.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                int count = CloudSyncDebugMenu.getBookmarkCount();
                int anchor = CloudSyncDebugMenu.getBookmarkAnchor();
                DebugLogger.log("" + anchor);
                DebugLogger.log("" + count);
                int start = 0;

                List<BookmarkItem> brtList = BookmarkManager.getInstance().getTopBookmarks();
                for (BookmarkItem brt : brtList) {
                    if (start >= 500) {
                        break;
                    }
                    BookmarkManager.getInstance().delete(brt);
                    start++;
                }
                DebugLogger.log("" + start + "");
                CloudSyncConfig.syncBookmarks(new RegionCallback() {
                    @Override
                    public void acceptValues(int what, int status, int extra) {
                        if (101 != status) {
                            return;
                        }
                        int countAfter = CloudSyncDebugMenu.getBookmarkCount();
                        int anchorAfter = CloudSyncDebugMenu.getBookmarkAnchor();
                        DebugLogger.log("" + anchorAfter);
                        DebugLogger.log("" + countAfter);
                        ToastManager.getInstance().showToast("" + anchor + "-->" + anchorAfter + "\nsize:" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                    }
                });
            }
        }));
        // Renames the first entry from getTopBookmarks and syncs; with an empty list nothing is
        // edited, no sync runs, and no toast appears.
        devMenuGroup.addItem(new DevMenuAction("", VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
            @Override
            public void onAction() {
                final int count = CloudSyncDebugMenu.getBookmarkCount();
                // Count and anchor are final snapshots taken before the edit, so the anonymous
                // callback compares against the state before the rename.
                final int anchor = CloudSyncDebugMenu.getBookmarkAnchor();
                DebugLogger.log("" + anchor);
                DebugLogger.log("" + count);

                List<BookmarkItem> brtList = BookmarkManager.getInstance().getTopBookmarks();
                if (brtList.size() > 0) {
                    BookmarkItem brt = brtList.get(0);
                    // Appends "edit" and the current millis to the existing title, so repeated
                    // taps keep growing the same title rather than replacing it.
                    String title = brt.title + "edit" + System.currentTimeMillis();
                    brt.title = title;
                    DebugLogger.log("" + title);
                    // The change is stored through updateOne before syncBookmarks runs, so the
                    // sync sees the edited row.
                    BookmarkManager.getInstance().updateOne(brt);
                    CloudSyncConfig.syncBookmarks(new RegionCallback() {
                        @Override
                        public void acceptValues(int what, int status, int extra) {
                            if (101 != status) {
                                return;
                            }
                            int countAfter = CloudSyncDebugMenu.getBookmarkCount();
                            int anchorAfter = CloudSyncDebugMenu.getBookmarkAnchor();
                            DebugLogger.log("" + anchorAfter);
                            DebugLogger.log("" + countAfter);
                            ToastManager.getInstance().showToast("" + anchor + "-->" + anchorAfter + "\nsize:" + count + "-->" + countAfter, Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        }));
        // Returns the group with items in the order they were added above.
        return devMenuGroup;
    }
}
