/*
 * Maps navigation widgets to business ids and icons from CMS mapping data, and keeps a persisted
 * list of deleted ids. The constructor loads the deleted-id list once per process and asks the map
 * manager to load its mapping data. refresh then schedules doRefresh, which decides from a CMS
 * strategy value and stored timestamps whether to run, commits a start statistic, and for each
 * mapping entry finds one matching widget by regex, exact URL or URL prefix. A matched widget gets
 * its business mid updated and, unless the user customized it, its icon file replaced, and the
 * data source is saved after each such change.
 */
package navi.biz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.navigation.biz.cms.CMSNaviBizIdMapData;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.thread.ThreadManager;

import app.navigation.sync.NaviSyncHelper;
import app.navigation.sync.NavigationIconSync;

import media.util.DateUtils2;

import app.prefs2.PrefsUtil;

import cms.PelreTo;

import app.util5.StringUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

import navi.cms.NaviBizMapManager;
import navistat.HomeStatHelper;
import navistat.NaviStat;
import message.MessageIds;
import message.EventDispatcher;
import collectionutil.CollectionUtils;
import app.fileio2.FileUtils2;

public class NaviBizMapper {
    /**
     * Static, so the strategy decision is made once per process: the first doRefresh sets it, and
     * later calls keep shouldRefresh false, so they only match widgets when forceRefresh is true.
     */
    private static boolean refreshed = false;
    /**
     * Shared by all instances; the first constructor call fills it from preferences and every
     * change writes it back as a JSON array.
     */
    private static List<String> deleteList = new ArrayList<>();
    private static final AtomicBoolean deleteListLoaded = new AtomicBoolean(false);

    public NaviBizMapper() {
        // The AtomicBoolean is shared, so this branch runs only on the first construction in the
        // process and the stored ids are appended to the shared list once.
        if (!deleteListLoaded.getAndSet(true)) {
            //初始化删除表
            final String deleteListStr = PrefsUtil.getString("C0306FF58F76086A6C966A727A3A31B8", "");
            // An empty stored value means nothing was saved yet, and the list stays empty.
            if (!TextUtils.isEmpty(deleteListStr)) {
                try {
                    ULog.i("NaviOwnedBiz", "KEY_NAVIBIZ_DELETE_LIST: " + deleteListStr);
                    // Malformed JSON throws here before any id is added, so the catch leaves the
                    // list empty.
                    final JSONArray array = new JSONArray(deleteListStr);
                    for (int i = 0; i < array.length(); i++) {
                        deleteList.add(array.optString(i));
                    }
                } catch (JSONException e) {

                }
            }
        }
        // Runs on every construction, outside the once-only branch above.
        NaviBizMapManager.getInstance().ensureLoaded();
    }

    /**
     * Static lookup on the shared list; before any instance has been constructed the list is still
     * empty, because loading happens in the constructor.
     */
    public static boolean isDeleted(String id) {
        return deleteList.contains(id);
    }

    /**
     * Serializes the whole list, so after each add or remove the stored value matches it.
     */
    private synchronized void saveDeleteList() {
        PrefsUtil.putString("C0306FF58F76086A6C966A727A3A31B8", new JSONArray(deleteList).toString());
    }

    /**
     * Null, empty or unknown ids are ignored, so preferences are written only when the list really
     * changes.
     */
    public synchronized void removeDeleted(String id) {
        if (!TextUtils.isEmpty(id) && deleteList.contains(id)) {
            deleteList.remove(id);
            saveDeleteList();
        }
    }

    /**
     * Keeps ids unique: an id already present, or an empty one, causes no write.
     */
    public synchronized void addDeleted(String id) {
        if (!TextUtils.isEmpty(id) && !deleteList.contains(id)) {
            deleteList.add(id);
            saveDeleteList();
        }
    }

    /**
     * Defers doRefresh by 1000 ms through ThreadManager, so the strategy check and the matching
     * both happen on that posted task.
     */
    public void refresh(IDataSource dataSource, boolean forceRefresh) {
        ULog.i("NaviOwnedBiz", "enter refreshIfNeeded, forceRefresh: " + forceRefresh);
        ThreadManager.postDelayed(0, () -> doRefresh(this, forceRefresh, dataSource), 1000L);
    }

    /**
     * With forceRefresh true the matching runs even when the strategy says no, including on repeat
     * calls where the once-per-process flag is already set.
     */
    public static void doRefresh(NaviBizMapper naviBizMapper, boolean forceRefresh, IDataSource dataSource) {
        boolean shouldRefresh = false;
        if (refreshed) {
            ULog.i("NaviOwnedBiz", "enter refreshIfNeeded, has process");
        } else {
            refreshed = true;
            // When this stored flag is true the strategy is skipped entirely and the last-refresh
            // time is not updated.
            if (PrefsUtil.getBoolean("D5A89C43B5751C0DA7B1AE29CE915D0D", false)) {
                shouldRefresh = true;
            } else {
                // Strategy values: 0 never, 1 once ever, 2 once per day, and any other value is an
                // interval in seconds. Values 4 to 100 are folded back to 2, so 50 behaves as
                // daily, while 300 means a refresh only when more than 300000 ms have passed.
                int max = PelreTo.getInt("cms_navi_map_strategy", 2);
                if (max > 3 && max <= 100) {
                    max = 2;
                }
                // Zero when no refresh has been recorded yet, which gives a very large interval on
                // the first run.
                long lastTime = PrefsUtil.getLong("A54AF0A35B5218AAF7E61E252DE617ED", 0L);
                long currentTime = System.currentTimeMillis();
                long timeInterval = currentTime - lastTime;
                switch (max) {
                    //不更新
                    case 0:
                        shouldRefresh = false;
                        break;
                    //仅首次更新一次
                    case 1:
                        // The flag is set in the same step that chooses to refresh, so no later
                        // process refreshes under this strategy.
                        if (PrefsUtil.getBoolean("A66312E52F51648EF868FD49BD0F5CFA", false)) {
                            shouldRefresh = false;
                        } else {
                            shouldRefresh = true;
                            PrefsUtil.putBoolean("A66312E52F51648EF868FD49BD0F5CFA", true);
                        }
                        break;
                    //每天第一次更新
                    case 2:
                        if (DateUtils2.isSameDay(currentTime, lastTime)) {
                            ULog.i("NaviOwnedBiz", "enter refreshIfNeeded, today has process");
                            shouldRefresh = false;
                        } else {
                            shouldRefresh = true;
                        }
                        break;
                    //进行定制时间间隔执行更新
                    default:
                        // Example: max 3 gives a 3000 ms threshold, so an interval of exactly 3000
                        // ms still skips and 3001 ms refreshes.
                        if (timeInterval <= max * 1000L) {
                            shouldRefresh = false;
                        } else {
                            shouldRefresh = true;
                        }
                        break;
                }
                if (!shouldRefresh) {
                    // the daily strategy has already logged its reason
                    if (max != 2) {
                        ULog.i("NaviOwnedBiz", "enter refreshIfNeeded, no refresh now, reason: " + max + ",interval: " + timeInterval);
                    }
                } else {
                    // Written only on a positive decision, so both the daily and the interval
                    // strategies measure from the last chosen refresh, not from the last check.
                    PrefsUtil.putLong("A54AF0A35B5218AAF7E61E252DE617ED", currentTime);
                }
            }
        }

        final boolean shouldUpdate = shouldRefresh;
        final int statValue = NaviStat.state;
        HashMap<String, Object> map = new HashMap<>();
        map.put("navi_force_refresh", (forceRefresh ? "1" : "0"));
        map.put("navi_should_refresh", (!shouldUpdate ? "0" : "1"));
        // Committed whether or not matching runs, recording both flags as "1" or "0".
        HomeStatHelper.commit("cms_navi_biz_mapper_start", map);
        if (forceRefresh || shouldUpdate) {
            List<CMSNaviBizIdMapData> bizDataList = NaviBizMapManager.getInstance().getBizDataList();
            // Matching needs a data source and at least one mapping entry; otherwise nothing more
            // happens.
            if (dataSource != null && bizDataList != null && !bizDataList.isEmpty()) {
                // The cast requires the data source to be a NavigationDataSource.
                NavigationDataSource ds = (NavigationDataSource) dataSource;
                ArrayList<WidgetInfo> sourceTotalList = ds.getAllWidgets();
                if (!sourceTotalList.isEmpty()) {
                    WidgetInfo hitWidget;
                    boolean isHit;
                    // Each mapping entry is matched to at most one widget. Two entries can hit the
                    // same widget, and both then update it in list order.
                    for (CMSNaviBizIdMapData mapData : bizDataList) {
                        String bizId = mapData.bizId;
                        isHit = false;
                        hitWidget = null;
                        // A regex, when present, takes priority; the URL lists are consulted only
                        // if it finds no widget.
                        if (!TextUtils.isEmpty(mapData.regex)) {
                            WidgetInfo widgetInfo = ds.findWidgetByRegex(mapData.regex);
                            if (widgetInfo != null) {
                                isHit = true;
                                hitWidget = widgetInfo;
                                ULog.i("NaviOwnedBiz", "bizIdMapData, regex hit: " + hitWidget.getUrl());
                            }
                        }

                        if (!isHit) {
                            List<CMSNaviBizIdMapData.UrlData> matchUrls = mapData.matchUrls;
                            List<CMSNaviBizIdMapData.UrlData> prefixUrls = mapData.prefixUrls;
                            if (!CollectionUtils.isEmpty(matchUrls)) {
                                Iterator<CMSNaviBizIdMapData.UrlData> iterator = matchUrls.iterator();
                                while (iterator.hasNext()) {
                                    CMSNaviBizIdMapData.UrlData data = iterator.next();
                                    String value = data.value;
                                }
                            }

                            // Widgets are scanned in list order and the first match wins. For each
                            // widget, exact matches are tried before prefixes.
                            for (WidgetInfo item : sourceTotalList) {
                                String url = item.getUrl();
                                // Widgets without a URL can't match either list and are skipped.
                                if (TextUtils.isEmpty(url)) {
                                    item.getTitle();
                                    continue;
                                }
                                item.getUrl();
                                if (!isHit && !CollectionUtils.isEmpty(matchUrls)) {
                                    Iterator<CMSNaviBizIdMapData.UrlData> iterator = matchUrls.iterator();
                                    while (iterator.hasNext()) {
                                        final CMSNaviBizIdMapData.UrlData data = iterator.next();
                                        // Whole-URL comparison with String.equals, so it is
                                        // case-sensitive.
                                        if (!TextUtils.isEmpty(data.value) && url.equals(data.value)) {
                                            isHit = true;
                                            hitWidget = item;
                                            ULog.i("NaviOwnedBiz", "matchUrls hit: " + item.getUrl());
                                            break;
                                        }
                                    }
                                }

                                if (!isHit && !CollectionUtils.isEmpty(prefixUrls)) {
                                    Iterator<CMSNaviBizIdMapData.UrlData> iterator = prefixUrls.iterator();

                                    while (iterator.hasNext()) {
                                        final CMSNaviBizIdMapData.UrlData data = iterator.next();
                                        // Empty prefixes are skipped because startsWith("") is
                                        // true for every URL and would hit the first widget.
                                        if (!TextUtils.isEmpty(data.value) && url.startsWith(data.value)) {
                                            isHit = true;
                                            hitWidget = item;
                                            ULog.i("NaviOwnedBiz", "prefixUrls hit: " + item.getUrl());
                                            break;
                                        }
                                    }
                                }
                                if (isHit) {
                                    break;
                                }
                            }
                        }

                        if (isHit) {
                            ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, bizId: " + mapData.bizId);
                            // Widgets of type 6 get neither a mid update nor an icon update.
                            if (hitWidget.getType() != 6) {
                                String bizMid = hitWidget.getBizMid();
                                String cmsMid = mapData.getMid();
                                hitWidget.toString();
                                // TextUtils.equals treats two nulls as equal, so a widget and an
                                // entry that both lack a mid are left alone.
                                if (!TextUtils.equals(bizMid, cmsMid)) {
                                    ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, bizMid: " + bizMid + ",cmsMid: " + cmsMid);
                                    ds.updateWidgetBiz(hitWidget, mapData.bizId, mapData.getMid());
                                    // The CMS data id falls back to an empty string when no
                                    // multi-data is loaded.
                                    NaviStat.statBizMidChange(hitWidget, NaviBizMapManager.getInstance().getMultiData() != null ? NaviBizMapManager.getInstance().getMultiData().getDataId() : "", cmsMid, "cms_navi_biz_mapper");
                                    // Saved here, before the icon step, so the mid change is
                                    // persisted even when that step later skips with continue.
                                    ds.save();
                                } else {
                                    ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, mid is equal");
                                }

                                // Icons are replaced only for widgets that the user has neither
                                // given a custom icon nor edited.
                                if (TextUtils.isEmpty(hitWidget.getUserCustomIconName()) && !hitWidget.getHasEdited()) {
                                    CMSMultiData multiData = NaviBizMapManager.getInstance().getMultiData();
                                    if (multiData == null) {
                                        // Without multi-data there is no save directory to read
                                        // from, so the icon step is skipped for this entry.
                                        continue;
                                    }
                                    // The icon file is read from the CMS save directory under the
                                    // entry's icon name.
                                    String cmsBitmapPath = multiData.getTorleNiaSavePath() + File.separator + mapData.icon;
                                    // Decoded only to compare it with the current icon; the file
                                    // itself is what gets copied.
                                    Bitmap newBitmap = BitmapFactory.decodeFile(cmsBitmapPath);
                                    if (newBitmap == null) {
                                        ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, cms bitmap is null");
                                        NaviStat.statIconUpdate(hitWidget, false, "cms_bitmap_null");
                                        continue;
                                    }
                                    // getWidgetIcon must return a BitmapDrawable or null for this
                                    // cast to succeed.
                                    BitmapDrawable oldDrawable = (BitmapDrawable) NavigationIconManager.getInstance().getWidgetIcon(hitWidget);
                                    boolean isSame = false;
                                    // With no current drawable or bitmap, isSame stays false and
                                    // the CMS icon is installed.
                                    if (oldDrawable != null) {
                                        Bitmap oldBitmap = oldDrawable.getBitmap();
                                        if (oldBitmap != null) {
                                            isSame = oldBitmap.sameAs(newBitmap);
                                        }
                                    }

                                    if (!isSame && FileUtils2.exists(cmsBitmapPath)) {
                                        ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, bitmap not sameAs");
                                        String widgetIconName = hitWidget.getIconName();
                                        // A widget without an icon name gets one derived from its
                                        // URL. This gives getIconPath a key, and the save below
                                        // keeps the new name.
                                        if (StringUtils2.isEmpty(widgetIconName)) {
                                            widgetIconName = NavigationIconManager.normalizeIconKey(hitWidget.getUrl());
                                            hitWidget.setIconName(widgetIconName);
                                        }
                                        String path = NavigationIconManager.getInstance().getIconPath(widgetIconName);
                                        try {
                                            // Copies the CMS file to the widget's icon path.
                                            FileUtils2.copy(new File(cmsBitmapPath), new File(path));
                                        } catch (IOException e) {
                                            ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, bitmap copy exception, " + e.toString());
                                            // On copy failure the bitmap is freed, and the cache,
                                            // sync, save and event steps are skipped for this
                                            // entry.
                                            newBitmap.recycle();
                                            continue;
                                        }
                                        // Drops cached entries for all four of the widget's icon
                                        // names before the update is saved and announced.
                                        NavigationIconManager.getInstance().clearIconCache(hitWidget.getIconName(), hitWidget.getBackupIconName(), hitWidget.getHardcodeIconName(), hitWidget.getUserCustomIconName());
                                        if (NaviSyncHelper.getInstance().isSyncEnabled()) {
                                            // The upload happens only when sync is enabled; the
                                            // local update does not depend on it.
                                            NavigationIconSync.getInstance().uploadNavigationIcon(hitWidget, cmsBitmapPath);
                                        }
                                        NaviStat.statIconUpdate(hitWidget, true, "success");
                                        ds.save();
                                        // Sent after saving, so listeners see the stored icon name
                                        // and the new file.
                                        EventDispatcher.getInstance().send(MessageIds.NAVI_ICON_UPDATED);
                                    } else if (isSame) {
                                        ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, same bit map,  skipping");
                                    }
                                    // Every path that reaches here recycles the decoded bitmap,
                                    // including the same-icon case.
                                    newBitmap.recycle();
                                    continue;
                                }
                                // Reached only when the widget has a custom icon name or has been
                                // edited.
                                ULog.i("NaviOwnedBiz", "handleWidgetInfoUpdate, getUserCustomIconName is not null");
                                NaviStat.statIconUpdate(hitWidget, false, "user_has_edit");
                            }
                        }
                    }
                }
            }

        }
    }
}
