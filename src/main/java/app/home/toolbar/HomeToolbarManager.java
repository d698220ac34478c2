/*
 * Holds the home toolbar items built from the "cms_home_toolbar" multi-data config and pushes
 * updates to registered callbacks. On first use, loadItems reads and parses the config, marks the
 * manager loaded and registers it as a listener for that key; later calls return copies of the
 * cached list. onMultiDataChanged reparses on each config change. When the result is non-empty, it
 * replaces the cache and posts a task through ThreadManager that hands each callback its own copy.
 * items, loaded and callbacks are guarded by the instance monitor, while dataId is written outside
 * it.
 */
package app.home.toolbar;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.toolbar.HomeToolbarCmsData;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeToolbarManager implements MultiDataConfigListener<HomeToolbarCmsData> {

    /**
     * Read and written only under the instance lock, and never handed out directly; callers get
     * copies.
     */
    private final List<ToolbarItem> items = new ArrayList<>();
    /**
     * Set at most once, by the first load that gets past the config read, and never reset, so the
     * listener registration below happens at most once.
     */
    private boolean loaded;
    /**
     * Duplicates are kept; the list is copied under the lock before any callback runs.
     */
    protected List<ValueCallback<List<ToolbarItem>>> callbacks = new ArrayList<>();
    private final ToolbarParser parser = new ToolbarParser(null);
    /**
     * Id of the latest config read, or null when that config was null.
     */
    private String dataId;

    /**
     * Callbacks are only called on later config changes; loadItems never calls them.
     */
    public void addCallback(ValueCallback<List<ToolbarItem>> callback) {
        synchronized (this) {
            callbacks.add(callback);
        }
    }

    public static HomeToolbarManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getDataId() {
        return dataId;
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    @Nullable
    public List<ToolbarItem> loadItems() {
        List<ToolbarItem> data = null;
        synchronized (this) {
            // First check: once loaded, the cache is copied and the config is not read again.
            if (loaded) {
                data = new ArrayList<>(this.items);
            }
        }
        if (data == null) {
            // The config is read and parsed outside the lock, so two threads may both get here on
            // first use.
            try {
                CMSMultiData<HomeToolbarCmsData> multiDataConfig = CMSService.getInstance()
                        .getMultiDataConfig("cms_home_toolbar", HomeToolbarCmsData.class);
                ULog.i("HomeAI", "init cms toolbar config data_id="
                        + (multiDataConfig != null ? multiDataConfig.getDataId() : "-1")
                        + " items=" + (multiDataConfig == null || multiDataConfig.getBizDataList() == null ? "-1" : multiDataConfig.getBizDataList().size()));
                dataId = multiDataConfig != null ? multiDataConfig.getDataId() : null;
                List<ToolbarItem> newItems = parser.parse(multiDataConfig);
                synchronized (this) {
                    // Second check: if another thread finished loading meanwhile, its cache wins
                    // and this parse is dropped.
                    if (loaded) {
                        data = new ArrayList<>(this.items);
                    } else {
                        loaded = true;
                        CMSService.getInstance().addMultiDataConfigListener("cms_home_toolbar",
                                HomeToolbarCmsData.class, false, this);
                        items.clear();
                        // A null or empty parse leaves the cache empty while loaded stays true, so
                        // later calls return null until a config change brings items.
                        if (newItems != null && !newItems.isEmpty()) {
                            items.addAll(newItems);
                            data = new ArrayList<>(items);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception before loaded is set leaves it false, so the next call tries the
                // read again.
                ULog.e("HomeAI", "parse home toolbar exception " + Log.getStackTraceString(e));
            }
        }
        ULog.i("HomeAI", "get cms toolbar size=" + (data != null ? data.size() : -1));
        // Empty results are turned into null; for example, a config with an empty biz list returns
        // null, not an empty list.
        return data != null && !data.isEmpty() ? new ArrayList<>(data) : null;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<HomeToolbarCmsData> cmsMultiData, boolean b) {
        Objects.toString(cmsMultiData);
        Thread.currentThread().getName();
        // Updated even when the parse below yields nothing.
        dataId = cmsMultiData != null ? cmsMultiData.getDataId() : null;
        List<ToolbarItem> newData = parser.parse(cmsMultiData);
        // A null or empty parse leaves the cached items as they were and notifies no one.
        if (newData != null && !newData.isEmpty()) {
            synchronized (HomeToolbarManager.this) {
                items.clear();
                items.addAll(newData);
                // The task takes the lock again and reads items when it runs, so if several
                // changes land before it runs, callbacks see the latest items.
                ThreadManager.post(() -> {
                    List<ValueCallback<List<ToolbarItem>>> callbackSnapshot;
                    List<ToolbarItem> itemSnapshot;
                    synchronized (HomeToolbarManager.this) {
                        callbackSnapshot = new ArrayList<>(callbacks);
                        itemSnapshot = new ArrayList<>(items);
                    }
                    // Callbacks run outside the lock, so one that calls back into the manager does
                    // not block on it.
                    for (ValueCallback<List<ToolbarItem>> callback : callbackSnapshot) {
                        callback.onReceiveValue(new ArrayList<>(itemSnapshot));
                    }
                });
            }
        }
    }

    HomeToolbarManager(ConstructorTag tag) {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the single instance
     * lazily and once.
     */
    private static class InstanceHolder {
        static final HomeToolbarManager INSTANCE = new HomeToolbarManager(null);
    }

    private static class ToolbarParser {

        ToolbarParser(HomeToolbarTag tag) {
        }

        @Nullable
        List<ToolbarItem> parse(CMSMultiData<HomeToolbarCmsData> cmsMultiData) {
            List<ToolbarItem> items = null;
            // Builds one item per biz entry, in list order; a null config or an empty or null biz
            // list gives null.
            try {
                if (cmsMultiData != null && cmsMultiData.getBizDataList() != null &&
                        !cmsMultiData.getBizDataList().isEmpty()) {
                    items = new ArrayList<>();
                    for (HomeToolbarCmsData cmsData : cmsMultiData.getBizDataList()) {
                        // One entry without a toolbar type voids the whole result; for example,
                        // entries of type search, empty and home give null, not a partial list.
                        if (TextUtils.isEmpty(cmsData.toolbar)) {
                            return null;
                        }
                        ToolbarItem toolbarItem = new ToolbarItem(cmsData.toolbar);
                        // Icons are file sources under the config's save path, and a dark icon is
                        // only set when a light icon is set too.
                        if (!TextUtils.isEmpty(cmsData.getIcon())) {
                            toolbarItem.setIcon(new ToolbarItemView.DrawableSource(ToolbarItemView.DrawableSource.Source.FILE,
                                    cmsMultiData.getTorleNiaSavePath() + "/" + cmsData.getIcon()));
                            if (!TextUtils.isEmpty(cmsData.getIconDark())) {
                                toolbarItem.setDarkIcon(new ToolbarItemView.DrawableSource(ToolbarItemView.DrawableSource.Source.FILE,
                                        cmsMultiData.getTorleNiaSavePath() + "/" + cmsData.getIconDark()));
                            }
                        }
                        toolbarItem.setIconSize(cmsData.iconSize);
                        toolbarItem.setDeeplink(cmsData.getDeeplink());
                        // Only enable == 1 enables the item; 0, 2 or any other value disables it.
                        toolbarItem.setEnabled(cmsData.enable == 1);
                        items.add(toolbarItem);
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and the whole result becomes null.
                Logger2.logException("", e);
                items = null;
            }
            return items;
        }
    }
}
