/*
 * Hosts a row of tab pages in a ViewPager with an optional tab bar, native or web, and builds
 * those pages from a swiper description while keeping selection, visibility, lifecycles and stored
 * tab state in step. A constructor copies or parses the swiper info, and init reads its settings.
 * loadUrl then picks the starting tab, and render builds the container, pages, pager, adapter and
 * bar through initContent. Slides triggered by gestures, the bar, UIMsg commands or API calls
 * reach the pager's onPageSelected callback, which loads the page URL, fires swiperchange, stores
 * the index and moves pause/resume between page lifecycles. Hidden tabs and the last tab index are
 * kept in two preferences groups, and injected scripts are held in sets and handed to each page
 * when it is created.
 */
package com.uc.compass.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.ColorUtils;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.Settings;
import com.uc.compass.base.ShadowOption;
import com.uc.compass.base.preferences.PreferencesGroup;
import com.uc.compass.base.preferences.PreferencesManager;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.INavigator;
import com.uc.compass.export.module.message.IJSEventTarget;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.InjectJSHelper;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.model.CompassSwiperInfo;
import com.uc.compass.page.model.CompassTabInfo;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.router.CompassRouterManager;
import com.uc.compass.stat.SwiperStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CompassSwiper extends FrameLayout implements ICompassPage, ICompassSwiperHandler, UIMsg.Command , ThemePerceivable {

    private static final String TAG = "CompassSwiper";

    private static final String TRACE_ID_PREFIX = "CompassSwiper.";

    /**
     * Tab visibility state that is stored as JSON under the swiper's name. invisibleTabs holds the
     * indexes of hidden tabs. total is the tab count used to stop the last visible tab from being
     * hidden; 0 or -1 turns that guard off.
     */
    static class TabConfig {
        public String name;
        public int    total;
        public HashSet<Integer> invisibleTabs = new HashSet<>();

        /**
         * Returns 0 on success and -1 when hiding would leave fewer than one other visible tab.
         * Example: total 3 with one tab hidden gives 3 - 1 = 2, so a second tab may be hidden; a
         * third attempt gives 3 - 2 = 1 and is refused. Showing never fails. Hiding an index that
         * is already hidden still runs the guard, but the set does not grow.
         */
        int updateVisibility(int tabIndex, boolean show) {
            if (show) {
                invisibleTabs.remove(tabIndex);
            } else {
                final int cnt = invisibleTabs.size();
                // The guard only applies when total is known (positive). Configs read from storage
                // keep whatever total was saved with them.
                if (total > 0 && total - cnt <= 1) {
                    return -1;
                }
                invisibleTabs.add(tabIndex);
            }
            return 0;
        }
    }

    /**
     * Stores the selected tab index under the swiper's bundle name so getIndex can restore it when
     * cacheIndex is on. An empty key is ignored.
     */
    static void cacheSwiperIndex(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        PreferencesGroup group = getSwiperIndexGroup();
        if (group != null) {
            group.setValue(key, value);
        }
    }

    /**
     * Loads about:blank only into a page that has never had a URL, so a page that has already
     * loaded is left alone.
     */
    static void loadBlankPage(CompassSwiper swiper, int position) {
        ICompassPage page = swiper.getPage(position);
        if (page != null && page.getUrl() == null) {
            String.format("loadUrl, url=%s, position=%s", "about:blank", position);
            page.loadUrl(swiper.getLoadUrlParams("about:blank"));
        }
    }

    /**
     * Returns false when the group, the config or its name is missing. When no tab is hidden, the
     * key is removed instead of storing an empty config, so a missing entry means all tabs are
     * visible.
     */
    public static boolean cacheTabConfig(TabConfig tabConfig) {
        PreferencesGroup group = getSwiperGroup();
        if (group == null || tabConfig == null || TextUtils.isEmpty(tabConfig.name)) {
            return false;
        }
        if (!tabConfig.invisibleTabs.isEmpty()) {
            group.setValue(tabConfig.name, JSON.toJSONString(tabConfig));
        } else {
            group.removeKey(tabConfig.name);
        }
        return true;
    }

    /**
     * Reads the stored config for recKey, or starts a fresh one when the key is empty, nothing is
     * stored or the JSON fails to parse. It then overwrites name and total from the current
     * swiper, so the visibility guard counts the items this swiper actually has, or is turned off
     * with -1 when there is no swiper info.
     */
    private TabConfig loadTabConfig(String recKey) {
        TabConfig config = null;
        if (!TextUtils.isEmpty(recKey)) {
            PreferencesGroup group = getSwiperGroup();
            if (group != null) {
                String strInfo = group.getString(recKey);
                if (!TextUtils.isEmpty(strInfo)) {
                    try {
                        config = JSON.parseObject(strInfo, TabConfig.class);
                    } catch (Exception e) {
                        Log.e(TAG, "Parse error", e);
                    }
                }
            }
        }
        if (config == null) {
            config = new TabConfig();
        }
        config.name = recKey;
        config.total = swiperInfo != null ? swiperInfo.getItems().size() : -1;
        return config;
    }

    /**
     * Static version of setTab's persistence step for callers without a swiper instance. It reads,
     * updates and writes the stored config directly and returns true only when the update is
     * allowed. A fresh config has total 0, so the last-visible guard does not apply to it.
     */
    public static boolean cacheTabVisibleInfo(String recKey, int tabIndex, boolean show) {
        if (TextUtils.isEmpty(recKey)) {
            return false;
        }

        final int status;
        final PreferencesGroup group = getSwiperGroup();
        if (group != null) {
            TabConfig config = null;
            String strInfo = group.getString(recKey);
            if (!TextUtils.isEmpty(strInfo)) {
                try {
                    config = JSON.parseObject(strInfo, TabConfig.class);
                } catch (Exception e) {
                    Log.e(TAG, "Parse error", e);
                }
            }
            if (config == null) {
                config = new TabConfig();
            }
            config.name = recKey;
            status = config.updateVisibility(tabIndex, show);
            if (isSuccess(status)) {
                cacheTabConfig(config);
                return true;
            }
        }
        return false;
    }

    /**
     * Status codes come from TabConfig.updateVisibility, where 0 means the change was applied.
     */
    public static boolean isSuccess(int status) {
        return status == 0;
    }

    /**
     * Builds the detail payload for the swiperchange event: the new index and its source, which is
     * "api" or "gesture" in this class.
     */
    public static JSONObject detailObject(int index, String source) {
        JSONObject jsonObject = InjectJSHelper.obtainResponseObject();
        jsonObject.put("index", index);
        jsonObject.put("type", source);
        return jsonObject;
    }

    /**
     * Builds one tab page. The page info is looked up in order: first this swiper's own manifest,
     * then the manifest of the bundle named in the URL params, then parsed from the URL itself.
     * Tab-level settings (custom page type, scene, app data) are applied on top. The page is
     * created with the bundle manifest, gets the shared client, and receives all scripts stored so
     * far.
     */
    @NonNull
    private ICompassPage createPage(CompassTabInfo.TabItem tabItem, boolean renderHomePage) {
        ICompassPage page = null;
        LoadUrlParams params = getLoadUrlParams(tabItem.url);
        // Only the tab being rendered first receives the htmlData extra from the load params;
        // getLoadUrlParams strips it for every other URL.
        if (renderHomePage) {
            Object htmlData = loadParams != null ? loadParams.getExtra("htmlData") : null;
            if (htmlData != null) {
                params.putExtraParam("htmlData", htmlData);
            }
        }
        String bundleKey = params.getBundleName();
        Manifest manifest = null;
        if (!TextUtils.isEmpty(bundleKey)) {
            manifest = ManifestManager.getInstance().getManifest(bundleKey);
        }
        CompassPageInfo pageInfo = null;
        if (this.manifest != null) {
            pageInfo = CompassPageUtil.queryPageInfo(this.manifest, tabItem.url, CompassPageInfo.PageType.Page);
        }
        if (pageInfo == null && manifest != null) {
            pageInfo = CompassPageUtil.queryPageInfo(manifest, tabItem.url, CompassPageInfo.PageType.Page);
        }
        if (pageInfo == null) {
            pageInfo = CompassPageInfo.parseFrom(tabItem.url, getSwiperBundleName());
        }
        if (tabItem.isCustomPage()) {
            pageInfo.mType = CompassPageInfo.PageType.CustomSwiperPage;
        }
        if (!TextUtils.isEmpty(tabItem.scene)) {
            pageInfo.scene = tabItem.scene;
        }
        Map<String, Object> appData = this.pageInfo.getAppData();
        if (appData != null) {
            pageInfo.setAppData(appData);
        }
        // Presumably asks the created page to load its UI state; only the flag is set here.
        pageInfo.setNeedLoadUIState(true);
        page = CompassPageFactory.pageWithPageInfo(pageInfo, this.context, this.app, manifest);

        if (pageClient != null) {
            page.setClient(pageClient);
        }

        injectScripts(page);

        return page;
    }

    /**
     * Lifecycles are keyed by the page's hashCode, so the same key must be used when a lifecycle
     * is put, looked up and removed.
     */
    private CompassLifecycle getLifecycle(IPage page) {
        if (page == null) {
            return null;
        }
        return lifecycles.get(page.hashCode());
    }

    /**
     * Returns the index of the first non-null visible item, or -1 when every tab is hidden or
     * there is no swiper info. loadUrl skips rendering on -1, and setTab skips its redirect.
     */
    private int getFirstVisibleTab() {
        int index = -1;
        if (this.swiperInfo != null) {
            List<CompassTabInfo.TabItem> tabItems = this.swiperInfo.getItems();
            for (int i = 0; i < tabItems.size(); i++) {
                CompassTabInfo.TabItem item = tabItems.get(i);
                if (item != null && item.visible) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Picks the starting tab in priority order: a parseable tab_idx compass param, then a positive
     * initialIndex from the swiper info, then the stored index when cacheIndex is on and a bundle
     * name exists. Otherwise it returns 0. Example: tab_idx "2" returns 2. A non-numeric tab_idx
     * is logged and falls through to initialIndex. initialIndex 0 counts as unset.
     */
    public static int getIndex(LoadUrlParams loadUrlParams, CompassSwiperInfo swiperInfo, String swiperBundleName) {
        if (loadUrlParams == null) {
            return 0;
        }
        String strTabIdx = loadUrlParams.getCompassParam("tab_idx");
        int tabIndex = -1;
        if (!TextUtils.isEmpty(strTabIdx)) {
            try {
                tabIndex = Integer.parseInt(strTabIdx);
            } catch (NumberFormatException e) {
                Log.e(TAG, "parseInt error", e);
            }
        }
        if (tabIndex < 0 && swiperInfo != null && swiperInfo.initialIndex > 0) {
            tabIndex = swiperInfo.initialIndex;
        }
        if (tabIndex < 0 && swiperInfo != null && swiperInfo.cacheIndex && !TextUtils.isEmpty(swiperBundleName)) {
            PreferencesGroup preferencesGroup = getSwiperIndexGroup();
            if (preferencesGroup != null) {
                tabIndex = preferencesGroup.getInt(swiperBundleName);
            }
        }
        // Negative results are clamped to 0, so callers always get a non-negative index, even
        // though it may still be out of range.
        return tabIndex >= 0 ? tabIndex : 0;
    }

    /**
     * No URL has been loaded yet, so the load params needed by getIndex are absent and the first
     * tab is used.
     */
    private int getInitialIndex() {
        if (TextUtils.isEmpty(this.url)) {
            return 0;
        }
        return getIndex(loadParams, swiperInfo, getSwiperBundleName());
    }

    /**
     * Builds a document-start script that tags the root element as "tab" or "swiper". When the bar
     * height lies between 1 and 319, it also sets CSS variables for the bar height and for an
     * overlap that is positive and smaller than the height. Example: height 49 and overlap 10 set
     * both variables, while overlap 49 sets only the height. Foldable devices get raw px values;
     * other devices get values converted by ResUtil.dp2Vw.
     */
    private String getInjectJS() {
        final String TRACE_ID = TRACE_ID_PREFIX + "getInjectJS";
        try (TraceEvent event = TraceEvent.scoped(TRACE_ID)) {
            final StringBuilder sb = new StringBuilder();

            sb.append("if(document && document.documentElement){");
            sb.append("document.documentElement.setAttribute('compass-page', '");
            sb.append(isTypeTab() ? "tab" : "swiper");
            sb.append("');");

            if (this.swiperInfo != null) {
                final int height = this.swiperInfo.height;
                final int overlap = this.swiperInfo.overlap;
                if (height > 0 && height < 320) {
                    boolean isFoldable = ResUtil.isFoldable(context);
                    String sbHeight = !isFoldable ? ResUtil.dp2Vw(context, height) : String.format("%spx", height);
                    String sbOverlap = null;
                    if (overlap > 0 && overlap < height) {
                        sbOverlap = !isFoldable ? ResUtil.dp2Vw(context, overlap) : String.format("%spx", overlap);
                    }
                    if (!TextUtils.isEmpty(sbHeight)) {
                        sb.append("document.documentElement.style.setProperty('--");
                        sb.append("compass-swiper-bar-height");
                        sb.append("', '");
                        sb.append(sbHeight);
                        sb.append("');");
                    }
                    if (!TextUtils.isEmpty(sbOverlap)) {
                        sb.append("document.documentElement.style.setProperty('--");
                        sb.append("compass-swiper-overlap");
                        sb.append("', '");
                        sb.append(sbOverlap);
                        sb.append("');");
                    }
                }
            }

            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Common fields for SwiperStat events: the number of visible tabs and the entry URL, with an
     * empty string when no URL has been loaded.
     */
    @NonNull
    private Map<String, String> getStatInfo() {
        int tabCount = getTotalVisibleTabs();
        String url = getUrl();
        Map<String, String> info = new HashMap<>();
        info.put("tab_count", String.valueOf(tabCount));
        info.put("entry_url", CommonUtil.nonNullOrDefault(url, ""));
        return info;
    }

    /**
     * The page info's name wins over the manifest name. This name keys both the stored tab index
     * and the stat events.
     */
    private String getSwiperBundleName() {
        return pageName != null ? pageName : manifestName;
    }

    private static PreferencesGroup getSwiperGroup() {
        return PreferencesManager.getInstance().get("uccompass_swiper");
    }

    private static PreferencesGroup getSwiperIndexGroup() {
        return PreferencesManager.getInstance().get("uccompass_swp_id");
    }

    /**
     * Counts the tabs that are non-null and visible, starting from the list size and subtracting
     * each null or hidden entry. Example: 4 items with one null and one hidden gives 2.
     */
    private int getTotalVisibleTabs() {
        int count = 0;

        if (tabItems != null) {
            count = tabItems.size();

            for (int i = 0; i < tabItems.size(); i++) {
                CompassTabInfo.TabItem tabItem = tabItems.get(i);
                if (tabItem == null) {
                    count--;
                    continue;
                }

                if (!tabItem.visible) {
                    count--;
                }
            }
        }

        return count;
    }

    /**
     * Shared constructor setup; it must run after pageInfo and swiperInfo are assigned. It
     * registers this swiper for UIMsg commands, copies pager settings from the swiper info, and
     * applies stored hidden tabs to the items' visible flags. It then resolves the manifest,
     * compiles the swiper info against the app URL, and queues the root-tag script as a
     * document-start script for pages created later.
     */
    private void init() {
        final String TRACE_ID = TRACE_ID_PREFIX + "init";
        try (TraceEvent event = TraceEvent.scoped(TRACE_ID)) {
            if (this.app instanceof UIMsg.CommandRegistry) {
                ((UIMsg.CommandRegistry) this.app).addCommand(this);
            }
            this.pageName = this.pageInfo != null ? this.pageInfo.name : null;
            this.colorTable = this.pageInfo != null ? this.pageInfo.colorTable : null;

            if (this.backgroundColor != null) {
                setBackgroundColor(ColorUtils.getColorValue(this.backgroundColor, colorTable));
            }
            if (this.swiperInfo != null) {
                this.tabItems = this.swiperInfo.getItems();
                this.cacheIndex = this.swiperInfo.cacheIndex;
                this.scrollable = this.swiperInfo.scrollable;
                this.preload = this.swiperInfo.preload;

                // The native bar is used only when both the settings switch and the swiper info
                // ask for it; otherwise initContent builds a web bar.
                final boolean enable = Settings.getInstance().getBoolean("cms_compass_enable_native_bar");
                this.nativeBar = enable && this.swiperInfo.isNativeBar();
                int offscreenLimit = this.swiperInfo.offscreenPage;
                // A zero or negative offscreenPage keeps the existing limit, and initContent then
                // leaves the pager's default in place.
                if (offscreenLimit > 0) {
                    this.offscreenPageLimit = offscreenLimit;
                }

                // Keyed by pageName, which may be null here; loadTabConfig then returns a fresh
                // config that cacheTabConfig will refuse to store.
                this.tabConfig = loadTabConfig(this.pageName);
                updateTabVisibility();
            }

            WebCompass.IContainer app = this.app;
            if (app != null) {
                this.manifest = app.getManifest();
                this.manifestName = this.manifest != null ? this.manifest.name : null;
                if (this.swiperInfo != null) {
                    this.swiperInfo.compile(this.app.getUrl());
                }
            }
            injectT0JS(getInjectJS());
        }
    }

    private boolean isNativeBar() {
        return this.nativeBar;
    }

    private boolean isScrollable() {
        return this.scrollable;
    }

    private boolean isTypeTab() {
        return this.pageInfo != null && CompassPageInfo.PageType.Tab == this.pageInfo.mType;
    }

    /**
     * Builds one slot per tab item, in order, so page indexes match tab indexes. In non-scrollable
     * mode a singleton tab gets a null slot unless it is the current tab, because the bar opens
     * such tabs elsewhere instead of sliding to them. Only the current tab loads its URL here;
     * other tabs load later through the adapter or the scroll listener.
     */
    private void createPages() {
        this.pages = new ArrayList<>();
        if (this.tabItems != null) {
            for (int i = 0; i < this.tabItems.size(); i++) {
                CompassTabInfo.TabItem tabItem = this.tabItems.get(i);
                boolean isCurrent = i == getCurrentIndex();
                boolean singleton = tabItem != null && !scrollable && tabItem.singleton;
                ICompassPage item = singleton && !isCurrent ? null : createPage(tabItem, i == renderIndex);
                if (isCurrent) {
                    loadPageUrl(item, tabItem.url, i);
                }
                // Null slots get no lifecycle, which is why getLifecycle and every lifecycle loop
                // tolerate missing entries.
                if (item != null) {
                    final CompassLifecycle lifecycle = new CompassLifecycle();
                    lifecycle.addLifecycleListener(item);
                    lifecycle.update(CompassLifecycle.State.CREATE);
                    lifecycles.put(item.hashCode(), lifecycle);
                }
                pages.add(item);
            }
        }
    }

    /**
     * Reads the stored hidden set directly, so the answer stays correct even before
     * updateTabVisibility has refreshed the items' flags.
     */
    private boolean isTabInvisible(int tabIndex) {
        if (tabConfig != null) {
            return tabConfig.invisibleTabs.contains(tabIndex);
        }
        return false;
    }

    /**
     * Hands every stored script to a newly created page or web bar. Scripts are only replayed at
     * creation, so a script added after a page exists does not reach that page through this path.
     */
    private void injectScripts(@NonNull ICompassPage page) {
        if (documentStartScripts != null && documentStartScripts.size() > 0) {
            for (String script : documentStartScripts) {
                if (!TextUtils.isEmpty(script)) {
                    page.injectT0JS(script, true);
                }
            }
        }
        if (documentEndScripts != null && documentEndScripts.size() > 0) {
            for (String script : documentEndScripts) {
                if (!TextUtils.isEmpty(script)) {
                    page.injectT0JS(script, false);
                }
            }
        }
    }

    /**
     * Name of the JS event dispatched to pages by onPageSelected.
     */
    public static final String EVENT_SWIPERCHANGE = "swiperchange";

    private ViewPager viewPager;
    private FrameLayout container;
    /**
     * Either a CompassSwiperBarNative or a CompassSwiperBarWeb, chosen in initContent. It stays
     * null when the bar is disabled.
     */
    private ICompassSwiperBar swiperBar;
    private PagerAdapter pagerAdapter;
    /**
     * Parallel to tabItems: the same index addresses a tab and its page, and the entry is null for
     * singleton tabs that were not created.
     */
    private List<ICompassPage> pages;
    /**
     * Sets, so injecting the same script twice stores it only once.
     */
    private HashSet<String> documentStartScripts;
    private HashSet<String> documentEndScripts;
    /**
     * Set whenever the pager is moved in code. The pager's onPageSelected callback uses it to skip
     * the "gesture" event once and then clears it.
     */
    private boolean swipeInitialByApi;
    /**
     * True between the pager's DRAGGING and IDLE scroll states; it drives page preparation in
     * onPageScrolled.
     */
    private boolean dragging;
    /**
     * The tab this class treats as selected. It may briefly differ from the pager's own current
     * item, for example during the posted updates in addPage and removePage.
     */
    private int currentIndex;
    private boolean nativeBar;
    /**
     * Non-null only inside onSlideTo's posted runnable, so a URL override reaches loadPageAt only
     * when that load is triggered synchronously by setCurrentItem.
     */
    private Map<String,String> pendingSlideParams;
    /**
     * One LoadUrlParams per URL, reused for every later load of that URL.
     */
    private final HashMap<String,LoadUrlParams> loadParamsCache = new HashMap<>();
    private ICompassPage.IPageClient pageClient;
    List<SwiperEventListener> swiperEventListeners;
    private Context context;
    private WebCompass.App app;
    /**
     * Keyed by page hashCode; holds the lifecycles of created tab pages and of the web bar.
     */
    private SparseArray<CompassLifecycle> lifecycles = new SparseArray<>();
    private boolean swiperBarEnabled = true;
    private List<CompassTabInfo.TabItem> tabItems;
    private int offscreenPageLimit;
    private boolean enableRestrict;
    private Manifest manifest;
    private String manifestName;
    private String pageName;
    private CompassPageInfo pageInfo;
    private TabConfig tabConfig;
    private boolean cacheIndex;
    private String url;
    private CompassSwiperInfo swiperInfo;
    private LoadUrlParams loadParams;
    private boolean scrollable = true;
    private Manifest.ColorTable colorTable;
    /**
     * Tab whose page receives the htmlData extra in createPages.
     */
    private int renderIndex;
    private String backgroundColor;
    private boolean preload;

    /**
     * Stores the arguments and resolves the optional background color, then runs init on a private
     * copy of the page's swiper info; with no swiper info it still runs init with swiperInfo null.
     */
    public CompassSwiper(Context context, WebCompass.App app, @NonNull CompassPageInfo pageInfo) {
        super(context);
        try (TraceEvent event = TraceEvent.scoped(TRACE_ID_PREFIX + "<init>")) {
            this.context = context;
            this.app = app;
            this.pageInfo = pageInfo;
            this.backgroundColor = !TextUtils.isEmpty(pageInfo.backgroundColor) ? pageInfo.backgroundColor : null;
            CompassSwiperInfo source = pageInfo.mSwiperInfo;
            CompassSwiperInfo copy = null;
            // work on a deep copy so the page info's swiper data stays untouched
            try (TraceEvent cloneEvent = TraceEvent.scoped(TRACE_ID_PREFIX + "deepClone")) {
                if (source != null) {
                    // A JSON round trip with fastjson produces an independent object graph of the
                    // swiper info.
                    copy = JSON.parseObject(JSON.toJSONString(source), CompassSwiperInfo.class);
                }
            }
            this.swiperInfo = copy;
            init();
        }
    }

    /**
     * Parses a swiper description directly. On success it creates a synthetic page info of type
     * Swiper. If parsing returns null, init never runs and pageInfo stays null. Parse exceptions
     * are logged and leave the swiper without content.
     */
    public CompassSwiper(Context context, WebCompass.App app, JSON json) {
        super(context);
        try (TraceEvent event = TraceEvent.scoped(TRACE_ID_PREFIX + "<init>")) {
            this.context = context;
            this.app = app;
            try (TraceEvent parseEvent = TraceEvent.scoped(TRACE_ID_PREFIX + "<JSON.toJavaObject>")) {
                this.swiperInfo = JSON.toJavaObject(json, CompassSwiperInfo.class);
                if (this.swiperInfo != null) {
                    this.pageInfo = new CompassPageInfo();
                    this.pageInfo.mType = CompassPageInfo.PageType.Swiper;
                    this.pageInfo.mSwiperInfo = this.swiperInfo;
                    init();
                }
            } catch (Exception e) {
                Log.e(TAG, "Swiper init error, json data not valid");
            }
        }
    }

    /**
     * Read only by initContent, so it must be set before render to have any effect.
     */
    public void setEnableSwiperBar(boolean enabled) {
        this.swiperBarEnabled = enabled;
    }

    @Deprecated
    public void setEnableTopBar(boolean enabled) {
        setEnableSwiperBar(enabled);
    }

    public ICompassSwiperBar getSwiperBar() {
        return this.swiperBar;
    }

    @Deprecated
    public ICompassPage getTopBar() {
        ICompassSwiperBar bar = this.swiperBar;
        return bar instanceof ICompassPage ? (ICompassPage) bar : null;
    }

    /**
     * The tracked selection; it can differ from getCurrentItem, which asks the pager and returns
     * -1 before render has created it.
     */
    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getCurrentItem() {
        ViewPager viewPager = this.viewPager;
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * Stored for initContent and also applied to an existing pager. A zero or negative limit is
     * stored but never passed to the pager.
     */
    @Deprecated
    public void setOffscreenPageLimit(int limit) {
        this.offscreenPageLimit = limit;
        if (this.viewPager != null && this.offscreenPageLimit > 0) {
            this.viewPager.setOffscreenPageLimit(this.offscreenPageLimit);
        }
    }

    /**
     * Only updates the field; the pager is not moved. Use onSlideTo to change the visible tab.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Stored for the pager created later and applied at once if the pager already exists.
     */
    public void setEnableRestrict(boolean enable) {
        this.enableRestrict = enable;
        ViewPager viewPager = this.viewPager;
        if (viewPager instanceof CustomViewPager) {
            ((CustomViewPager) viewPager).setEnableRestrict(this.enableRestrict);
        }
    }

    public void addOnPageChangeListener(SwiperEventListener listener) {
        if (this.swiperEventListeners == null) {
            this.swiperEventListeners = new ArrayList<>();
        }
        this.swiperEventListeners.add(listener);
    }

    /**
     * Reads the pager's item, so it is meant for use after render has built the pager. It returns
     * null for a position outside the page list and for a null singleton slot.
     */
    public ICompassPage currentPage() {
        int currentItem = this.viewPager.getCurrentItem();
        if (this.pages == null || currentItem < 0 || currentItem >= this.pages.size()) {
            return null;
        }
        return this.pages.get(currentItem);
    }

    /**
     * Destroys every created page and the bar. It does not drive the CompassLifecycle entries;
     * onDestroy does that separately.
     */
    @Override
    @Deprecated
    public void destroy() {
        List<ICompassPage> list = this.pages;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < this.pages.size(); i++) {
                ICompassPage page = this.pages.get(i);
                if (page != null) {
                    page.destroy();
                }
            }
        }

        if (this.swiperBar != null) {
            this.swiperBar.destroy();
        }
    }

    /**
     * Broadcasts the script to every created tab page and then to the bar.
     */
    @Override
    public void evaluateJavascript(String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }

        if (!TextUtils.isEmpty(script) && this.pages != null && !this.pages.isEmpty()) {
            for (int i = 0; i < this.pages.size(); i++) {
                ICompassPage page = this.pages.get(i);
                if (page != null) {
                    page.evaluateJavascript(script);
                }
            }
        }

        if (this.swiperBar != null) {
            this.swiperBar.evaluateJavascript(script);
        }
    }

    public ICompassPage getPage(int index) {
        if (this.pages != null && index >= 0 && index < this.pages.size()) {
            return this.pages.get(index);
        }
        return null;
    }

    @Override
    public CompassPageInfo getPageInfo() {
        return this.pageInfo;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ICompassWebView getWebView() {
        return null;
    }

    /**
     * Handles UIMsg commands sent through the app's command registry. Command -4 slides to a tab
     * given by "index", with an optional "url" override and "animate" defaulting to true; a
     * missing or negative index is ignored. Command -6 refreshes theme colors.
     */
    @Override
    public void handleCommand(int what, UIMsg.Params params, UIMsg.Params extras) {
        switch (what) {
            case -4: {
                Integer index = UIMsg.Params.fetch(params, "index", Integer.class, -1);
                if (index == null || index < 0) {
                    break;
                }
                String url = UIMsg.Params.fetch(params, "url", String.class, null);
                Boolean animate = UIMsg.Params.fetch(params, "animate", Boolean.class, true);
                Map<String, String> slideParams = null;
                // A URL is passed on only through slide params, which loadPageAt matches against
                // the target position.
                if (!TextUtils.isEmpty(url)) {
                    slideParams = new HashMap<>();
                }
                if (slideParams != null) {
                    slideParams.put("url", url);
                }
                onSlideTo(index, animate, slideParams, null);
                break;
            }
            case -6:
                onThemeChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Scripts injected without a phase are queued for document start.
     */
    @Override
    public void injectT0JS(String script) {
        injectT0JS(script, true);
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            LoadUrlParams loadUrlParams = new LoadUrlParams(url);
            loadUrl(loadUrlParams);
        }
    }

    /**
     * Makes a neighbour page visible while the user drags, so it is not blank while it slides into
     * view.
     */
    void showPage(int position) {
        setPageVisibility(position, View.VISIBLE);
    }

    /**
     * Only the bar gets a chance to consume back presses; tab pages are not asked.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (swiperBar != null) {
            result = swiperBar.onBackPressed();
        }
        return result;
    }

    @Override
    public void onCreate() {
    }

    /**
     * Drives every registered lifecycle to DESTROY, including lifecycles of tabs that were added
     * later and the web bar's lifecycle.
     */
    @Override
    public void onDestroy() {
        final int size = lifecycles.size();
        for (int i = 0; i < size; i++) {
            final int key = lifecycles.keyAt(i);
            CompassLifecycle lifecycle = lifecycles.get(key);
            if (lifecycle != null) {
                lifecycle.update(CompassLifecycle.State.DESTROY);
            }
        }
    }

    /**
     * Forwards the back event to every created page and to the bar when it is a page.
     */
    @Override
    public void onHandleBackEvent() {
        if (this.pages != null && !this.pages.isEmpty()) {
            for (int i = 0, size = this.pages.size(); i < size; i++) {
                IPage page = this.pages.get(i);
                if (page != null) {
                    page.onHandleBackEvent();
                }
            }
        }

        if (this.swiperBar instanceof IPage) {
            ((IPage) this.swiperBar).onHandleBackEvent();
        }
    }

    /**
     * Dispatches swiperchange with the detail built by detailObject to every page that is a JS
     * event target, then tells the bar which tab is selected so it can update its highlight. Both
     * the pager callback, for gestures, and the API paths call this.
     */
    public void onPageSelected(int index, String type) {
        JSONObject detailObject = detailObject(index, type);
        ICompassPage page;
        for (int i = 0, size = this.pages.size(); i < size; i++) {
            page = this.pages.get(i);
            if (page instanceof IJSEventTarget) {
                ((IJSEventTarget) page).dispatchEvent("swiperchange", detailObject, 1);
            }
        }

        if (this.swiperBar != null) {
            this.swiperBar.onSelected(index, type);
        }
    }

    /**
     * Only the visible page and the bar are paused; other pages were already paused when the
     * selection left them.
     */
    @Override
    public void onPause() {
        final ICompassPage page = currentPage();
        final CompassLifecycle lifecycle = getLifecycle(page);
        if (lifecycle != null) {
            lifecycle.update(CompassLifecycle.State.PAUSE);
        }
        if (this.swiperBar instanceof IPage) {
            CompassLifecycle barLifecycle = getLifecycle((IPage) this.swiperBar);
            if (barLifecycle != null) {
                barLifecycle.update(CompassLifecycle.State.PAUSE);
            }
        }
    }

    /**
     * Mirrors onPause: resumes only the current page and the bar.
     */
    @Override
    public void onResume() {
        final ICompassPage page = currentPage();
        final CompassLifecycle lifecycle = getLifecycle(page);
        if (lifecycle != null) {
            lifecycle.update(CompassLifecycle.State.RESUME);
        }
        if (this.swiperBar instanceof IPage) {
            CompassLifecycle barLifecycle = getLifecycle((IPage) this.swiperBar);
            if (barLifecycle != null) {
                barLifecycle.update(CompassLifecycle.State.RESUME);
            }
        }
    }

    public void onSlideTo(int index, boolean animate) {
        onSlideTo(index, animate, null, null);
    }

    /**
     * Re-resolves the background color through the page's color table and lets the bar refresh its
     * own colors.
     */
    @Override
    public void onThemeChanged() {
        if (this.backgroundColor != null) {
            setBackgroundColor(ColorUtils.getColorValue(this.backgroundColor, colorTable));
        }
        if (this.swiperBar != null) {
            this.swiperBar.onThemeChanged();
        }
    }

    /**
     * Called from onPageScrolled while the user drags; loadPageAt starts the page loading only if
     * it has no URL yet.
     */
    void preparePage(int position) {
        loadPageAt(position);
    }

    /**
     * Inserts a tab and its page at index; index may equal the list size to append. The work is
     * posted to the pager so it runs on the UI thread after the current pass. A page is created
     * immediately for the new tab, even for a singleton tab.
     */
    @Override
    public void addPage(int index, CompassTabInfo.TabItem item) {
        final String TRACE_ID = TRACE_ID_PREFIX + "addPage";
        try (TraceEvent event = TraceEvent.scoped(TRACE_ID)) {
            String.format("addPage, index=%s, item=%s", index, item);
            if (this.tabItems == null || index < 0 || index > this.tabItems.size() || this.viewPager == null) {
                return;
            }
            this.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    final int currentIndex = getCurrentIndex();
                    // Inserting at or before the selection pushes the selected tab one place
                    // right. Example: current 2 with an insert at 1 makes current 3, and
                    // swiperchange reports 3 as an "api" change.
                    final boolean isOpCurrent = currentIndex >= index;
                    final ICompassPage added = createPage(item, false);
                    if (added != null) {
                        final CompassLifecycle lifecycle = new CompassLifecycle();
                        lifecycle.addLifecycleListener(added);
                        lifecycle.update(CompassLifecycle.State.CREATE);
                        lifecycles.put(added.hashCode(), lifecycle);
                    }
                    if (index >= 0) {
                        pages.add(index, added);
                    } else {
                        pages.add(added);
                    }
                    tabItems.add(index, item);

                    final int finalIndex = isOpCurrent ? currentIndex + 1 : currentIndex;
                    if (isOpCurrent) {
                        setCurrentIndex(finalIndex);
                        // Marks the pager's coming selection callback as API driven, so the shift
                        // is not reported as a gesture.
                        swipeInitialByApi = true;
                    }
                    // The adapter's getItemPosition uses indexOf, so existing pages keep their
                    // objects and simply move to their new positions.
                    pagerAdapter.notifyDataSetChanged();
                    if (isOpCurrent) {
                        onPageSelected(finalIndex, "api");
                    }
                }
            });
        }
    }

    /**
     * Removes a tab and its page at index, with the work posted to the pager. The removed page's
     * lifecycle is driven to DESTROY and dropped from the map. Removing the selected tab itself
     * also moves the selection to the previous tab.
     */
    @Override
    public void removePage(int index) {
        String.format("removePage, index=%s", index);
        if (this.tabItems == null || index < 0 || index >= this.tabItems.size() || this.viewPager == null) {
            return;
        }
        this.viewPager.post(new Runnable() {
            @Override
            public void run() {
                final int currentIndex = getCurrentIndex();
                // A removal at or before the current tab shifts the current index down by one, but
                // not below 0. For example, current 3 with a removal at 1 makes current 2.
                final boolean isOpCurrent = currentIndex >= index;
                tabItems.remove(index);
                final ICompassPage removed = pages.remove(index);
                if (removed != null) {
                    final CompassLifecycle lifecycle = getLifecycle(removed);
                    if (lifecycle != null) {
                        lifecycle.update(CompassLifecycle.State.DESTROY);
                    }
                    lifecycles.remove(removed.hashCode());
                }
                // The removed page is no longer found by indexOf, so the adapter reports
                // POSITION_NONE and the pager destroys its item, which detaches the view.
                pagerAdapter.notifyDataSetChanged();

                final int finalIndex = isOpCurrent ? Math.max(currentIndex - 1, 0) : currentIndex;
                if (isOpCurrent) {
                    setCurrentIndex(finalIndex);
                    onPageSelected(finalIndex, "api");
                }
            }
        });
    }

    /**
     * Renders starting at the first tab. A call that goes straight through render(int) does not
     * look at tab_idx or the stored index, unlike loadUrl.
     */
    public void render() {
        render(0);
    }

    @Override
    public void setClient(ICompassPage.IPageClient client) {
        this.pageClient = client;
    }

    @Override
    public void setPageCallback(ICompassPage.IPageCallback callback) {
        if (this.swiperBar instanceof ICompassPage) {
            ((ICompassPage) this.swiperBar).setPageCallback(callback);
        }
    }

    /**
     * Stored for the next pager and applied at once to an existing one. It also changes how
     * singleton tabs and setTab behave, because both check this flag.
     */
    @Override
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        ViewPager viewPager = this.viewPager;
        if (viewPager instanceof CustomViewPager) {
            ((CustomViewPager) viewPager).setScrollable(scrollable);
        }
    }

    /**
     * Shows or hides a tab; this is allowed only when swiping is off and the index is in range.
     * The change is stored first, and the items' flags and the bar are refreshed only after it is
     * saved. If the pager's current tab became hidden, the swiper jumps without animation to the
     * first visible tab. Returns true only when the change was applied and stored.
     */
    @Override
    public boolean setTab(boolean show, int index) {
        boolean ret = false;
        final int size = tabItems != null ? tabItems.size() : 0;
        if (!isScrollable() && index >= 0 && index < size && tabConfig != null) {
            final int status = tabConfig.updateVisibility(index, show);
            if (isSuccess(status)) {
                boolean rs = cacheTabConfig(tabConfig);
                if (rs) {
                    updateTabVisibility();
                    if (swiperBar != null) {
                        // Posted as a UI task, so the bar redraws after the current call has
                        // finished updating state.
                        TaskRunner.postUITask(new Runnable() {
                            @Override
                            public void run() {
                                swiperBar.refresh();
                            }
                        });
                    }
                    final int currentIndex = getCurrentItem();
                    if (isTabInvisible(currentIndex)) {
                        final int targetIndex = getFirstVisibleTab();
                        if (targetIndex >= 0) {
                            onSlideTo(targetIndex, false, null, null);
                        }
                        Log.w(TAG, "Current tab is invisible, current="+currentIndex
                                +", targetIndex="+targetIndex);
                    }
                    ret = true;
                }
            } else {
                Log.w(TAG, "setTabVisibility error, status="+status);
            }
        }
        return ret;
    }

    /**
     * Only records the script for the given phase (document start when startLoading is true,
     * otherwise document end). Pages receive it through injectScripts when they are created.
     */
    @Override
    public void injectT0JS(String script, boolean startLoading) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (startLoading) {
            if (documentStartScripts == null) {
                documentStartScripts = new HashSet<>();
            }
            documentStartScripts.add(script);
        } else {
            if (documentEndScripts == null) {
                documentEndScripts = new HashSet<>();
            }
            documentEndScripts.add(script);
        }
    }

    /**
     * Slides to a tab on request. The call fails with "invalid params" for the tab already shown
     * or an index out of range, and with "not allowed" for a hidden tab or for a singleton tab
     * when swiping is off. The move itself is posted to the pager, and the callback succeeds after
     * it has run.
     */
    @Override
    public void onSlideTo(int index, boolean animate, Map<String, String> params, IDataCallback callback) {
        String.format("onSlideTo, index=%s, animate=%s, params=%s", index, animate, params);
        if (viewPager.getCurrentItem() == index || this.tabItems == null || index < 0 || index >= this.tabItems.size()) {
            if (callback != null) {
                callback.onFail("invalid params");
            }
            return;
        }

        final CompassTabInfo.TabItem item = this.tabItems != null && index >= 0 && index < this.tabItems.size() ?
                this.tabItems.get(index) : null;
        if (item != null && ((!scrollable && item.singleton) || !item.visible)) {
            if (callback != null) {
                callback.onFail("not allowed");
            }
            return;
        }

        viewPager.post(new Runnable() {
            @Override
            public void run() {
                boolean smoothScroll = false;
                // Only neighbouring moves on a swiper animate; tab-type pages and jumps of more
                // than one tab always switch instantly. Example: moving from tab 1 to tab 3 with
                // animate true still jumps.
                if (!isTypeTab() && Math.abs(getCurrentIndex() - index) <= 1) {
                    smoothScroll = animate;
                }
                // The caller's map gains index and animate keys, so loadPageAt can check that the
                // URL override belongs to this exact position.
                if (params != null) {
                    params.put("index", String.valueOf(index));
                    params.put("animate", String.valueOf(animate));
                }
                pendingSlideParams = params;
                viewPager.setCurrentItem(index, smoothScroll);
                onPageSelected(index, "api");
                // A jump has no drag to settle, so the other pages are hidden here instead of
                // waiting for the scroll listener.
                if (!smoothScroll) {
                    setPagesVisibility(index);
                }
                pendingSlideParams = null;

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Builds the whole view tree once for a starting tab. A valid indexIn becomes the swiper's
     * initialIndex, the tracked selection and the render index; an invalid one keeps the current
     * values. The serialized swiper info is queued as a document-start script before initContent
     * creates the pages, so every page receives it.
     */
    public void render(int indexIn) {
        final String TRACE_ID = TRACE_ID_PREFIX + "render";
        try (TraceEvent event = TraceEvent.scoped(TRACE_ID)) {
            if (this.tabItems != null) {
                int index = indexIn;
                int size = this.tabItems != null ? this.tabItems.size() : 0;
                if (index >= 0 && index < size) {
                    this.swiperInfo.initialIndex = index;
                    setCurrentIndex(index);
                    this.renderIndex = index;
                }
                if (this.swiperInfo != null) {
                    final String js = "if(window.compass&&typeof compass.swiper==='object'){" +
                            "compass.swiper.data=" + JSON.toJSONString(this.swiperInfo) + "}";
                    injectT0JS(js);
                }
                container = new FrameLayout(this.context);
                addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

                initContent();

                final int targetIndex = getCurrentIndex();
                // initContent hides the pager when the start tab is not 0. The post shows it again
                // and jumps without animation once layout has run, so tab 0 is never shown
                // briefly.
                if (targetIndex > 0 && viewPager != null) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setVisibility(View.VISIBLE);
                            viewPager.setCurrentItem(targetIndex, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Stores the params and URL that later page loads copy from, then renders at the index chosen
     * by getIndex. A hidden start tab is replaced by the first visible one. When every tab is
     * hidden, nothing is rendered.
     */
    @Override
    public void loadUrl(LoadUrlParams params) {
        if (!TextUtils.isEmpty(params.url)) {
            this.loadParams = params;
            this.url = params.url;
            int initialIndex = getInitialIndex();
            if (isTabInvisible(initialIndex)) {
                initialIndex = getFirstVisibleTab();
            }
            if (initialIndex >= 0) {
                render(initialIndex);
            }
        }
    }

    /**
     * Loads the tab's own URL into the page at position, unless a pending slide targets this exact
     * position with a URL override. Example: sliding to 3 with url X produces index "3", so
     * position 3 loads X while any other position loads its own tab URL. Pages that already have a
     * URL are left alone by loadPageUrl.
     */
    final void loadPageAt(int position) {
        ICompassPage page = getPage(position);
        if (page != null) {
            String url = this.tabItems.get(position).url;
            if (pendingSlideParams != null) {
                String url2 = pendingSlideParams.get("url");
                String index = pendingSlideParams.get("index");
                if (!TextUtils.isEmpty(url2) && String.valueOf(position).equals(index)) {
                    url = url2;
                }
            }
            loadPageUrl(page, url, position);
        }
    }

    /**
     * Creates the pages, a pager wired to the adapter and scroll listener, and the bar, then lays
     * them out inside the container. The pager and bar are attached to the container that render
     * has just created. Without swiper info it does nothing.
     */
    private void initContent() {
        final String TRACE_ID = TRACE_ID_PREFIX + "intContent";
        try (TraceEvent event = TraceEvent.scoped(TRACE_ID)) {
            if (this.swiperInfo == null) {
                return;
            }
            createPages();
            // Every programmatic move marks itself as API driven and makes the target page visible
            // before the pager scrolls, so the page is not hidden while it slides into view.
            this.viewPager = new CustomViewPager(getContext()) {
                @Override
                public void setCurrentItem(int position) {
                    String.format("setCurrentItem, position=%s", position);
                    swipeInitialByApi = true;
                    setPageVisibility(position, View.VISIBLE);
                    super.setCurrentItem(position);
                }

                @Override
                public void setCurrentItem(int position, boolean smoothScroll) {
                    String.format("setCurrentItem, position=%s, smoothScroll=%s", position, smoothScroll);
                    swipeInitialByApi = true;
                    setPageVisibility(position, View.VISIBLE);
                    super.setCurrentItem(position, smoothScroll);
                }
            };

            ((CustomViewPager)this.viewPager).setEnableRestrict(this.enableRestrict);

            // Swiping stays on by default, so only the off case has to be pushed to the pager.
            if (!this.scrollable) {
                ((CustomViewPager)this.viewPager).setScrollable(false);
            }

            pagerAdapter = new PagerAdapter() {
                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    String.format("destroyItem, position=%s, object=%s", position, object);
                    if (object instanceof IPage) {
                        container.removeView(((IPage) object).getView());
                    }
                }

                @Override
                public int getCount() {
                    // Counts null singleton slots too, so pager positions always equal tab
                    // indexes.
                    return pages.size();
                }

                @Override
                public int getItemPosition(@NonNull Object object) {
                    int index = pages.indexOf(object);
                    return index == -1 ? POSITION_NONE : index;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    final String url = tabItems.get(position).url;
                    String.format("instantiateItem, position=%s, url=%s", position, url);
                    ICompassPage item = pages.get(position);
                    if (item != null) {
                        final boolean isCurrent = getCurrentIndex() == position;
                        if (isCurrent) {
                            loadPageAt(position);
                        } else {
                            setPageVisibility(position, View.INVISIBLE);
                            boolean isTabInvisible = isTabInvisible(position);
                            if (!isTabInvisible) {
                                Runnable runnable = preload || offscreenPageLimit > 0 ?
                                        new CompassSwiperSelectRunnable(CompassSwiper.this, position) :
                                        new CompassSwiperAccessRunnable(CompassSwiper.this, position);
                                TaskRunner.postUIDelayedTask(runnable, 1000);
                            }
                        }
                        container.addView(item.getView());
                        return item;
                    } else {
                        return new Object();
                    }
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // Only page objects own views; the placeholder for a null slot never matches,
                    // so that position stays empty.
                    boolean result = false;
                    if (object instanceof IPage) {
                        result = view == ((IPage) object).getView();
                    }
                    return result;
                }
            };

            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int initialPositionOffsetPixels = 0;
                @Override
                public void onPageScrollStateChanged(int state) {
                    String.format("onPageScrollStateChanged, state=%s", state);
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        dragging = false;
                        setPagesVisibility(getCurrentItem());
                    } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        dragging = true;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    String.format("onPageScrolled, position=%s, " +
                                    "positionOffset=%s, positionOffsetPixels=%s, " +
                                    "initialPositionOffsetPixels=%s, mIsDragging=%s", position,
                            positionOffset, positionOffsetPixels,
                            initialPositionOffsetPixels, dragging);
                    if (dragging && initialPositionOffsetPixels == 0) {
                        showPage(getCurrentIndex() == position ? position + 1 : position);
                    }
                    if (initialPositionOffsetPixels == 0 && positionOffsetPixels > 0) {
                        initialPositionOffsetPixels = positionOffsetPixels;
                    }

                    if (positionOffsetPixels == 0 && initialPositionOffsetPixels > 0) {
                        initialPositionOffsetPixels = 0;
                    }

                    if (dragging && initialPositionOffsetPixels > 0) {
                        int targetPrepare = -1;
                        // A growing offset means the user is moving toward position + 1, which is
                        // prepared once more than 30% of it is on screen. A shrinking offset means
                        // a move back toward position, which is prepared once the offset falls
                        // below 70%. Example: position 1 with a starting offset of 40px, now 300px
                        // at 0.4, prepares tab 2.
                        if (positionOffsetPixels > initialPositionOffsetPixels) {
                            if (positionOffset > 0.3f) {
                                targetPrepare = position + 1;
                            }
                        } else {
                            if (positionOffset < 0.7f) {
                                targetPrepare = position;
                            }
                        }

                        if (targetPrepare > -1) {
                            preparePage(targetPrepare);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    String.format("onPageSelected, position=%s, mSwipeInitialByApi=%s",
                            position, swipeInitialByApi);
                    final int lastIndex = getCurrentIndex();
                    final boolean dirty = position != lastIndex;
                    setCurrentIndex(position);
                    setPageVisibility(position, View.VISIBLE);
                    loadPageAt(position);
                    if (!swipeInitialByApi) {
                        CompassSwiper.this.onPageSelected(position, "gesture");
                    } else {
                        swipeInitialByApi = false;
                    }
                    final String group = getSwiperBundleName();
                    if (swiperEventListeners != null) {
                        for (SwiperEventListener listener : swiperEventListeners) {
                            listener.onPageSelected(position);
                        }
                    }
                    if (cacheIndex && !TextUtils.isEmpty(group)) {
                        cacheSwiperIndex(group, position);
                    }
                    if (dirty) {
                        final CompassLifecycle oldL = getLifecycle(getPage(lastIndex));
                        if (oldL != null) {
                            oldL.update(CompassLifecycle.State.PAUSE);
                        }
                        final CompassLifecycle newL = getLifecycle(getPage(position));
                        if (newL != null) {
                            newL.update(CompassLifecycle.State.RESUME);
                        }
                    }
                }
            });

            // A zero or negative limit leaves the pager's default in place.
            if (this.offscreenPageLimit > 0) {
                this.viewPager.setOffscreenPageLimit(this.offscreenPageLimit);
            }

            // Stays hidden until render's posted jump reaches the start tab, so the first page
            // never flashes.
            if (getCurrentIndex() != 0) {
                this.viewPager.setVisibility(View.INVISIBLE);
            }

            if (this.swiperBarEnabled) {
                if (isNativeBar()) {
                    final CompassSwiperBarNative bar = new CompassSwiperBarNative(getContext(), getSwiperBundleName(), colorTable);
                    swiperBar = bar;
                    bar.setSwiperHandlerImpl(this);
                    bar.setItemClickListener(new CompassTabBar.ITabBarListener() {
                        // In non-scrollable mode a singleton tab opens through the router as a
                        // separate page instead of becoming the current tab. Any other tab with a
                        // valid index slides there without animation. Every non-null click is
                        // reported with its title and index.
                        @Override
                        public void onItemClick(final CompassTabInfo.TabItem item) {
                            if (item != null) {
                                if (!scrollable && item.singleton) {
                                    if (!TextUtils.isEmpty(item.url)) {
                                        INavigator navigator = CompassRouterManager.getInstance().getNavigatorImpl();
                                        if (navigator != null) {
                                            navigator.push(context, item.url, null, null);
                                        }
                                    }
                                } else {
                                    if (item.index >= 0) {
                                        onSlideTo(item.index, false, null, null);
                                    }
                                }
                            }
                            if (item != null) {
                                Map<String, String> info = getStatInfo();
                                info.put("event_id", "2101");
                                info.put("arg1", "tab_btn_click");
                                info.put("tab_title", CommonUtil.nonNullOrDefault(item.title, ""));
                                info.put("tab_index", String.valueOf(item.index));
                                SwiperStat.commit(getSwiperBundleName(), info);
                            }
                        }

                        @Override
                        public void onShow() {
                            Map<String, String> info = getStatInfo();
                            info.put("event_id", "2201");
                            info.put("arg1", "tab_bar_show");
                            int defIndex = getCurrentIndex();
                            CompassTabInfo.TabItem defItem =
                                    tabItems != null && defIndex >= 0 && defIndex < tabItems.size()
                                            ? tabItems.get(defIndex) : null;
                            if (defItem != null) {
                                info.put("default_tab_title", CommonUtil.nonNullOrDefault(defItem.title, ""));
                            }
                            SwiperStat.commit(getSwiperBundleName(), info);
                        }
                    });
                    bar.initTabView(this.swiperInfo);
                } else {
                    // The web bar is treated like a page: it gets the stored scripts, the shared
                    // client and its own lifecycle, so onPause, onResume and onDestroy reach it.
                    CompassSwiperBarWeb webBar = new CompassSwiperBarWeb(getContext(), this.app);
                    injectScripts(webBar);
                    this.swiperBar = webBar;
                    if (pageClient != null) {
                        webBar.setClient(pageClient);
                    }
                    webBar.setSwiperHandlerImpl(this);
                    final CompassLifecycle lifecycle = new CompassLifecycle();
                    lifecycle.addLifecycleListener(webBar);
                    lifecycle.update(CompassLifecycle.State.CREATE);
                    lifecycles.put(webBar.hashCode(), lifecycle);
                }
            }

            boolean isBottom = this.swiperInfo.isBottomBar();
            boolean isImmersive = this.pageInfo != null && this.pageInfo.isImmersive();
            FrameLayout.LayoutParams matchParentLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Bar height in dp: 49 unless the swiper info gives a value between 1 and 319, the
            // same range getInjectJS uses for the CSS variable.
            int barHeight = 49;
            if (this.swiperInfo.height > 0 && this.swiperInfo.height < 320) {
                barHeight = this.swiperInfo.height;
            }
            // The pages are padded by the part of the bar that does not overlap them. Example:
            // height 60 with overlap 20 gives 40 dp of padding, while the bar container stays 60
            // dp tall. An overlap of 0 or at least the height is ignored.
            boolean isOverlap = this.swiperInfo.overlap > 0 && barHeight > this.swiperInfo.overlap;
            int overlapHeight = isOverlap ? barHeight - this.swiperInfo.overlap : barHeight;
            this.container.addView(this.viewPager, matchParentLP);

            ICompassSwiperBar tabBar = this.swiperBar;

            if (tabBar != null) {
                tabBar.setIsOverlap(isOverlap);
                FrameLayout.LayoutParams targetLP = null;
                int top = 0;
                // pixel sizes: page padding and bar container height
                int offsetHeight = ResUtil.dp2pxI(overlapHeight);
                int containerHeight = ResUtil.dp2pxI(barHeight);
                int statusBarHeight = ResUtil.getStatusBarHeightCompat(this.context);
                // An immersive page with a top bar draws under the status bar. The web bar grows
                // to cover it, the native bar is pushed below it by a top margin, and in both
                // cases the pages are padded further down by that height.
                if (isImmersive && !isBottom) {
                    if (!isNativeBar()) {
                        containerHeight += statusBarHeight;
                    } else {
                        top = statusBarHeight;
                    }
                    offsetHeight += statusBarHeight;
                }
                // The native bar's shadow is drawn outside its bar area: the top shadow for a
                // bottom bar, the bottom shadow for a top bar. The container grows to make room
                // for it.
                if (isNativeBar()) {
                    ShadowOption shadowOption = this.swiperInfo.getShadowOption();
                    if (shadowOption != null) {
                        containerHeight += isBottom ? shadowOption.getTopSize() : shadowOption.getBottomSize();
                    }
                }
                targetLP = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, containerHeight);
                targetLP.topMargin = top;

                if (isBottom) {
                    targetLP.gravity = Gravity.BOTTOM;
                }

                // The pages are padded away from the bar only when CommonUtil.checkBit(policy, 1)
                // is false; otherwise they extend under the bar.
                if (this.pageInfo != null && !CommonUtil.checkBit(this.pageInfo.policy, 1)) {
                    if (isBottom) {
                        viewPager.setPadding(0, 0, 0, offsetHeight);
                    } else {
                        viewPager.setPadding(0, offsetHeight, 0, 0);
                    }
                }

                this.container.addView(tabBar.getView(), targetLP);

                // Only the web bar needs a URL to load its content, and it fills the container
                // laid out above.
                if (!isNativeBar()) {
                    matchParentLP = new FrameLayout.LayoutParams(-1, -1);
                    LoadUrlParams params = getLoadUrlParams(this.swiperInfo.barUrl);
                    params.lp = matchParentLP;
                    tabBar.loadUrl(params);
                }
            }
        }
    }

    /**
     * Returns the cached params for url, or builds new ones from the swiper's own load params.
     * These carry the same headers, a copy of the extras, and the biz and compass params, so every
     * tab page is loaded with the swiper's context. Before loadUrl has run, the params carry only
     * the URL.
     */
    @NonNull
    private LoadUrlParams getLoadUrlParams(@NonNull String url) {
        LoadUrlParams target = loadParamsCache.get(url);
        if (target != null) {
            return target;
        }

        LoadUrlParams source = this.loadParams;

        Map<String,String> headers = null;
        Map<String, Object> sourceExtra = null;
        Map<String, String> biz = null;
        Map<String, String> compass = null;

        if (source != null) {
            headers = source.headers;
            sourceExtra = source.extraParams;
            biz = source.getBizParams();
            compass = this.loadParams.getCompassParams();
        }

        HashMap<String, Object> extra = null;
        if (sourceExtra != null) {
            HashMap<String, Object> tlp = new HashMap<>();
            tlp.putAll(sourceExtra);
            // remove homePage flag
            tlp.remove("htmlData");
            extra = tlp;
        }

        // create new instance for each url
        target = new LoadUrlParams(getContext(), url, headers, extra);

        if (biz != null && !biz.isEmpty()) {
            target.putBizParams(biz);
        }

        if (compass != null && !compass.isEmpty()) {
            target.putCompassParams(compass);
        }

        loadParamsCache.put(url, target);

        return target;
    }

    /**
     * Loads only a page that has no URL yet or shows a blank one, so repeated calls from the
     * adapter, the scroll listener and the selection callback trigger at most one load each.
     * Loaded web pages also get inner horizontal scrolling turned on.
     */
    private void loadPageUrl(ICompassPage page, String url, int position) {
        if (page != null && (page.getUrl() == null || CommonUtil.isBlankUrl(page.getUrl()))) {
            page.loadUrl(getLoadUrlParams(url));
            String.format("loadUrl, url=%s, position=%s", page.getUrl(), position);
            if (page.getWebView() != null) {
                page.getWebView().setEnableInnerHorizontalScroll(true);
            }
        }
    }

    /**
     * Out-of-range positions and null slots are ignored.
     */
    private void setPageVisibility(int position, int visibility) {
        IPage page = getPage(position);
        if (page != null && page.getView() != null) {
            String.format("setPageVisibility, position=%s, visibility=%s", position, visibility);
            page.getView().setVisibility(visibility);
        }
    }

    /**
     * Shows the page at position and hides every other created page.
     */
    private void setPagesVisibility(int position) {
        if (this.pages != null && !this.pages.isEmpty()) {
            for (int i = 0, size = this.pages.size(); i < size; i++) {
                setPageVisibility(i, i == position? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Copies the stored hidden set onto each item's visible flag, which onSlideTo,
     * getFirstVisibleTab and the stat counts read.
     */
    private void updateTabVisibility() {
        if (this.tabItems != null) {
            for (int i = 0; i < tabItems.size(); i++) {
                CompassTabInfo.TabItem item = this.tabItems.get(i);
                if (item != null) {
                    item.visible = !isTabInvisible(i);
                }
            }
        }
    }

    /**
     * Notified from the pager's selection callback after the swiper has updated its own state.
     */
    public interface SwiperEventListener {
        void onPageSelected(int position);
    }

}
