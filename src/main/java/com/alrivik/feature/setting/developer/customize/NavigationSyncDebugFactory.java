/*
 * Builds one dev-menu group for exercising navigation sync by hand. Most actions change the local
 * navigation store through NavigationDataManager or NavigationDbHelper, then call
 * SyncConfigHolder.sync. From the sync callback they report the count before against the count
 * after, through a toast and the debug log. Counts taken before the sync are kept in locals that
 * the callbacks read later. One toggle persists a flag under a fixed PrefsUtil key, and one action
 * only fires a message.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import app.license.callback.RegionCallback;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.ui.toast.ToastManager;
import app.context2.Logger2;
import debug.DebugLogger;
import devsetting.ActionCallback;
import devsetting.BooleanSetting;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import message.EventDispatcher;
import message.MessageIds;
import navigation.NavigationDataManager;
import navigation.NavigationItem;
import navigationdb.NavigationDbHelper;
import navsync.SyncConfigHolder;
import app.prefs2.PrefsUtil;

import java.util.List;

public class NavigationSyncDebugFactory {


    /**
     * Items are added in display order. The first two are visible at every level; every later
     * action is visible only at the debug-only level.
     */
    public static DevMenuGroup buildNavigationSyncGroup() {
        DevMenuGroup item = new DevMenuGroup("Navigation sync test", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        item.add(
                new DevMenuAction("导航信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
                    @Override
                    public void run() {
                        // Fires NAVIGATION_SYNC with zero arguments and no object. This action
                        // shows nothing itself; the message handler decides what appears.
                        EventDispatcher.getInstance().dispatch(MessageIds.NAVIGATION_SYNC, 0, 0, null);
                    }
                })
        );
        item.add(
                new DevMenuItem("导航每次启动更新bizid",
                        DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                        DeveloperConst.EditLevel.CAN_WRITE_ALL,
                        new BooleanSetting() {
                            @Override
                            public Object getValue() {
                                // Persisted under a fixed key and defaulting to false. Any reader
                                // of this flag must use the same key string.
                                return PrefsUtil.getBoolean(
                                        "D5A89C43B5751C0DA7B1AE29CE915D0D", false
                                );
                            }

                            @Override
                            public void setValue(Object value) {
                                // value must be a Boolean, or the cast throws ClassCastException.
                                PrefsUtil.putBoolean(
                                        "D5A89C43B5751C0DA7B1AE29CE915D0D", (Boolean) value
                                );
                            }
                        }
                )
        );

        item.add(
                new DevMenuAction("导航同步[双向]", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        // The count is taken before the sync and kept final so the callback can
                        // compare it with the count after; for example, the toast reads
                        // 'size:5-->7'.
                        final long l = NavigationDataManager.getInstance().getCount();
                        SyncConfigHolder.sync(new RegionCallback() {
                            @Override
                            public void acceptValues(final int sceneId, int code, final int errorCode) {
                                // Only code 101 leads to the size report. Any other code shows a
                                // long toast with code and errorCode instead.
                                if (101 == code) {
                                    long l1 = NavigationDataManager.getInstance().getCount();
                                    ToastManager.getInstance().showToast("UC PRO标准同步: size:" + l + "-->" + l1, Toast.LENGTH_LONG);
                                } else {
                                    ToastManager.getInstance().showToast("同步失败：" + code + " errorCode: " + errorCode, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                })
        );

        item.add(
                new DevMenuAction("数据库清零", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        // Empties both the data manager and the database helper. deleteFrom
                        // receives -1 exactly as written.
                        NavigationDataManager.getInstance().clear();
                        NavigationDbHelper.getInstance().deleteFrom(-1);
                        ToastManager.getInstance().showToast("导航数据库已全部清除", Toast.LENGTH_SHORT);
                    }
                })
        );

        item.add(
                new DevMenuAction("查看导航数目", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        // Reads the current count straight from the manager; no sync is involved.
                        long l = NavigationDataManager.getInstance().getCount();
                        ToastManager.getInstance().showToast("当前库里共有" + l + "条导航", Toast.LENGTH_SHORT);
                    }
                })
        );

        item.add(
                new DevMenuAction("随机添加一条导航", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        // Title and url are the same on every tap, so repeated taps produce
                        // entries with identical fields.
                        NavigationItem navigationItem = new NavigationItem();
                        navigationItem.title = "test title";
                        navigationItem.url = "www.test-nv.com";
                        NavigationDataManager.getInstance().add(navigationItem);
                        ToastManager.getInstance().showToast("已增加一条导航", Toast.LENGTH_SHORT);
                    }
                })
        );

        item.add(
                new DevMenuAction("GET同步测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        // Local data is wiped first so the sync starts from an empty store. The
                        // 'before' anchor in the log is the literal -1, not a stored value.
                        NavigationDataManager.getInstance().clear();
                        NavigationDbHelper.getInstance().deleteFrom(-1);
                        DebugLogger.log("[Get执行前]锚是：-1");
                        // now is read after the wipe, so when the clear worked it is 0 and the
                        // toast shows 'size:0-->n'.
                        final long now = NavigationDataManager.getInstance().getCount();
                        DebugLogger.log("[Get执行前]本地共有书签条数：" + now);
                        SyncConfigHolder.sync(new RegionCallback() {
                            @Override
                            public void acceptValues(final int sceneId, int code, final int errorCode) {
                                // Only code 101 is reported; any other code produces no toast and
                                // no log.
                                if (101 == code) {
                                    // Both anchor and after are read from getCount one after the
                                    // other, after the sync has reported back.
                                    long anchor = NavigationDataManager.getInstance().getCount();
                                    DebugLogger.log("[Get执行后]锚是：" + anchor);
                                    long after = NavigationDataManager.getInstance().getCount();
                                    DebugLogger.log("[Get执行后]本地共有书签条数：" + after);
                                    ToastManager.getInstance().showToast("Get同步测试:\nanchor: -1 -->" + anchor + "\nsize:" + now +  "-->" + after, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                })
        );
        item.add(
                new DevMenuAction("Add同步测试[2条]", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        // Taken before the two inserts, so the toast compares the count before the
                        // adds with the count after the sync.
                        long oldCount = NavigationDataManager.getInstance().getCount();
                        DebugLogger.log("[Add同步测试执行前]锚是：-1");
                        DebugLogger.log("[Add同步测试执行前]本地共有书签条数：" + oldCount);

                        NavigationItem navigationItem = new NavigationItem();
                        // Each System.nanoTime() call is separate, so title and url carry
                        // different numbers and every tap adds fresh values.
                        navigationItem.title = "title " + System.nanoTime();
                        navigationItem.url = "www.test.com/" + System.nanoTime();
                        NavigationDataManager.getInstance().add(navigationItem);

                        navigationItem = new NavigationItem();
                        navigationItem.title = "title " + System.nanoTime();
                        navigationItem.url = "www.test.com/" + System.nanoTime();
                        NavigationDataManager.getInstance().add(navigationItem);
                        // The sync starts only after both add calls have returned; the callback
                        // reads the count once the sync reports back.
                        SyncConfigHolder.sync(new RegionCallback() {
                            @Override
                            public void acceptValues(final int sceneId, int code, final int errorCode) {
                                // Codes other than 101 are ignored silently, as in the Get, Del
                                // and Edit tests.
                                if (101 == code) {
                                    long newCount = NavigationDataManager.getInstance().getCount();
                                    DebugLogger.log("[Add同步测试执行后]锚是：-1");
                                    DebugLogger.log("[Add同步测试执行后]本地共有导航条数：" + newCount);
                                    // The anchor values in the logs and toast are the literal -1
                                    // and are not read from anywhere.
                                    ToastManager.getInstance().showToast("Add同步测试:\nanchor:-1-->-1\nsize:" + oldCount + "-->" + newCount, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                })
        );
        item.add(
                new DevMenuAction("Del同步测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        long oldCount = NavigationDataManager.getInstance().getCount();
                        DebugLogger.log("[Del同步测试执行前]锚是：-1");
                        DebugLogger.log("[Del同步测试执行前]本地共有导航条数：" + oldCount);
                        // All items are loaded and logged before the delete, so the log shows the
                        // list as it was.
                        List<NavigationItem> navigationItems = NavigationDataManager.getInstance().getAll();
                        Logger2.logItems(navigationItems);
                        // The size check keeps get(0) from throwing on an empty list. The sync
                        // below still runs when nothing was deleted.
                        if (navigationItems.size() > 0) {
                            NavigationDataManager.getInstance().delete(navigationItems.get(0));
                            DebugLogger.log("删掉了1条数据！");
                        }
                        SyncConfigHolder.sync(new RegionCallback() {
                            @Override
                            public void acceptValues(final int sceneId, int code, final int errorCode) {
                                if (101 == code) {
                                    long newCount = NavigationDataManager.getInstance().getCount();
                                    DebugLogger.log("[Del同步测试执行后]锚是：-1");
                                    DebugLogger.log("[Del同步测试执行后]本地共有导航条数：" + newCount);
                                    ToastManager.getInstance().showToast("Del同步测试:\nanchor:-1-->-1\nsize:" + oldCount + "-->" + newCount, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                })
        );
        item.add(
                new DevMenuAction("Edit同步测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY, new ActionCallback() {
                    @Override
                    public void run() {
                        // oldCount is never reassigned, so the anonymous callback can read it.
                        long oldCount = NavigationDataManager.getInstance().getCount();
                        DebugLogger.log("[Edit同步测试执行前]锚是：-1");
                        DebugLogger.log("[Edit同步测试执行前]本地共有书签条数：" + oldCount);
                        List<NavigationItem> navigationItems = NavigationDataManager.getInstance().getAll();
                        // Unlike the Del test, the sync runs only when there is an item to edit;
                        // an empty store just logs a message.
                        if (navigationItems.size() > 0) {
                            // This local item shadows the group variable of the same name, but
                            // only inside run().
                            NavigationItem item = navigationItems.get(0);
                            // For example, a title 'news' becomes 'news edit' followed directly by
                            // the millisecond clock digits, with no space between.
                            String newTitle = item.title + " edit" + System.currentTimeMillis();
                            item.title = newTitle;
                            DebugLogger.log("改掉了1条数据！！newTitle=" + newTitle);
                            // The changed item goes through item.edit().apply(item), and whatever
                            // apply returns is what gets logged.
                            Logger2.logItem(item.edit().apply(item));
                            SyncConfigHolder.sync(new RegionCallback() {
                                @Override
                                public void acceptValues(final int sceneId, int code, final int errorCode) {
                                    if (101 == code) {
                                        long newCount = NavigationDataManager.getInstance().getCount();
                                        DebugLogger.log("[Edit 同步测试执行后]锚是：-1");
                                        DebugLogger.log("[Edit 同步测试执行后]本地共有导航条数：" + newCount);
                                        // The toast compares the count before the edit with the
                                        // count after the sync.
                                        ToastManager.getInstance().showToast("Edit同步测试:\nanchor:-1-->-1\nsize:" + oldCount + "-->" + newCount, Toast.LENGTH_LONG);
                                    }
                                }
                            });
                        } else {
                            DebugLogger.log("no navigation to be edited");
                        }
                    }
                })
        );
        // A new group is built on every call.
        return item;
    }
}
