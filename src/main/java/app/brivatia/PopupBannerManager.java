package app.brivatia;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.view.BannerInfo;
import com.alrivik.feature.webwindow.view.PopupClickListener;
import com.ucweb.common.util.network.URLUtil;

import message.EventDispatcher;
import message.MessageIds;
import readmodel.ReadModelSupportChecker;

import java.util.Objects;

/**
 * 横幅提示去重管理器。
 *
 * 使用 lastKey 记录上次提示的 key，只有当 key 变化（或强制显示）时才允许显示下一次提示；
 * 重复进入同一 URL 不会导致再次显示。
 *
 * 使用方式：
 * - 直接调用 tryShowOnSearchWindow / tryShowOnWebWindow
 * - 或 getInstance().tryShowForKey(key, toolbar, delay, params, listener)（自定义 key 场景）
 */
public class PopupBannerManager {
    /** 上次提示关联的 key；初始为 0。 */
    private int lastKey = 0;
    /** 外部强制抑制开关：设为 true 时屏蔽所有显示请求。 */
    private boolean suppressed = false;

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * happen once.
     */
    private static class InstanceHolder {
        static PopupBannerManager INTERFACE = new PopupBannerManager();
    }

    private PopupBannerManager() {
    }

    public static PopupBannerManager getInstance() {
        return InstanceHolder.INTERFACE;
    }

    /**
     * 核心显示方法：去重 + 委托给 {@link PopupBannerManager2}。
     * key 相同且非强制时跳过显示；key 变化时允许显示。
     *
     * @param isForce          是否忽略 key 去重
     * @param key              去重标识，应与页面/窗口绑定
     * @param toolbar          地址栏工具栏，用于计算箭头位置
     * @param delayShowing     定时自动消失延迟时间
     * @param bannerParams     横幅配置参数
     * @param popupClickListener 横幅交互回调
     * @return 是否显示成功
     */
    private boolean tryShow(final boolean isForce, final int key, final AddressBarToolbar toolbar, final long delayShowing,BannerInfo bannerParams, final PopupClickListener popupClickListener) {
        // lastKey starts at 0, so an unforced key of 0 is skipped even on first use.
        if (key == lastKey && !isForce) {
            return false;
        }
        // Suppression and an already shown banner block forced requests too.
        boolean isShowing = PopupBannerManager2.isShowing() || suppressed;
        if (isShowing) {
            return false;
        }
        // The key is recorded before show runs, so even when show returns false the same key is
        // skipped next time unless forced.
        this.lastKey = key;
        return PopupBannerManager2.show(toolbar, delayShowing, bannerParams, popupClickListener);
    }

    public void registerAttachWatcher() {
        // Hides any current banner first, then has every window reported through the traversal
        // message.
        PopupBannerManager2.dismiss();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TRAVERSE_WINDOWS, 0, 0, new WindowAttachCallback());
    }
    /**
     * Turning suppression on hides the current banner. Turning it off shows nothing by itself.
     */
    public void setSuppressed(boolean suppress) {
        suppressed = suppress;
        if(suppress){
            PopupBannerManager2.dismiss();
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TRAVERSE_WINDOWS, 0, 0, new WindowDetachCallback());
        }
    }

    /** Hides the banner now showing, if any. */
    public void dismiss() {
        PopupBannerManager2.dismiss();
    }

    /** Same as {@link #dismiss()}. */
    public void dismissBanner() {
        dismiss();
    }

    /**
     * Hides the banner now showing; keepShowing leaves the showing flag set (a dialog takes the
     * banner's place until its dismiss listener clears the flag through setShowing(false)).
     */
    public void dismissBanner(boolean keepShowing) {
        dismiss();
        if (keepShowing) {
            setBannerShowing(true);
        }
    }

    /** Same as {@link #setBannerShowing(boolean)}. */
    public void setShowing(boolean showing) {
        setBannerShowing(showing);
    }

    /**
     * Writes the shared flag directly. Passing true blocks every later show until dismiss or reset
     * runs.
     */
    public void setBannerShowing(boolean showing) {
        PopupBannerManager2.setShowing(showing);
    }

    /**
     * 在首页/搜索结果页尝试显示横幅提示。
     *
     * @param searchWebWindow  搜索结果页窗口
     * @param delayShowing     定时消失延迟
     * @param isForce          是否先关闭当前横幅并忽略 key 去重
     * @param bannerParams     横幅配置参数
     * @param popupClickListener 横幅交互回调
     * @return true 表示满足条件已触发显示；false 表示未弹出
     */
    public boolean tryShowOnSearchWindow(final BaseSearchWebWindow searchWebWindow,
                                         final long delayShowing, final boolean isForce,
                                         BannerInfo bannerParams, final PopupClickListener popupClickListener) {
        // A forced request hides whatever is shown first, so the busy check below can pass.
        if (isForce) {
            PopupBannerManager2.dismiss();
            PopupBannerManager2.onWindowChanged(searchWebWindow);
        }

        boolean isShowing = PopupBannerManager2.isShowing() || suppressed;
        if (isShowing) {
            return false;
        }

        Objects.toString(Thread.currentThread());

        if (searchWebWindow == null || !URLUtil.isNetworkUrl(searchWebWindow.getUrl()) ||
            !searchWebWindow.isCurrentWindow() || searchWebWindow.getAddressBar() == null) {
            return false;
        }

        AddressBarToolbar toolbar = searchWebWindow.getAddressBar().getAddressToolbar();
        // Key adds window identity and URL hashes. Int addition wraps on overflow, and different
        // pairs can give the same sum.
        int key = searchWebWindow.hashCode() + searchWebWindow.getUrl().hashCode();
        return tryShow(isForce, key, toolbar, delayShowing, bannerParams, popupClickListener);
    }

    /**
     * 在普通网页中尝试显示横幅提示。
     * 网页填满父布局时不显示。
     *
     * @param webWindow        当前网页窗口
     * @param delayShowing     定时消失延迟
     * @param isForce          是否先关闭当前横幅并忽略 key 去重
     * @param bannerParams     横幅配置参数
     * @param popupClickListener 横幅交互回调
     * @return true 表示满足条件已触发显示；false 表示未弹出
     */
    public boolean tryShowOnWebWindow(final WebWindow webWindow, final long delayShowing,final boolean isForce,
                                      final BannerInfo bannerParams,
                                      final PopupClickListener popupClickListener) {
        if (isForce) {
            PopupBannerManager2.dismiss();
            PopupBannerManager2.onWindowChanged(webWindow);
        }

        // A web view filling its parent gets no banner, even when forced.
        if (webWindow != null && webWindow.getWebPageLayer() != null &&
            webWindow.getWebPageLayer().isWebViewFillParent()) {
            return false;
        }

        // Excluded windows are skipped unless forced. Forced ones are shown without inversion.
        if (!ReadModelSupportChecker.isSupported(webWindow)) {
            if(isForce) {
                bannerParams.inverted = false;
            }else{
                return false;
            }
        }

        boolean isShowing = PopupBannerManager2.isShowing() || suppressed;
        if (isShowing) {
            return false;
        }

        Objects.toString(Thread.currentThread());

        if (webWindow == null || !URLUtil.isNetworkUrl(webWindow.getUrl()) ||
            !webWindow.isCurrentWindow() || webWindow.getAddressBar() == null) {
            return false;
        }

        AddressBarToolbar toolbar = webWindow.getAddressBar().getAddressToolbar();
        // Key adds window identity and URL hashes. Int addition wraps on overflow, and different
        // pairs can give the same sum.
        int key = webWindow.hashCode() + webWindow.getUrl().hashCode();
        return tryShow(isForce, key, toolbar, delayShowing, bannerParams, popupClickListener);
    }

    /** Same as {@link #tryShowOnSearchWindow}. */
    public boolean showOnSearchWindow(BaseSearchWebWindow searchWebWindow, long delayShowing, boolean isForce,
                                      BannerInfo bannerParams, PopupClickListener popupClickListener) {
        return tryShowOnSearchWindow(searchWebWindow, delayShowing, isForce, bannerParams, popupClickListener);
    }

    /** Same as {@link #tryShowOnSearchWindow}. */
    public boolean show(BaseSearchWebWindow searchWebWindow, long delayShowing, boolean isForce,
                        BannerInfo bannerParams, PopupClickListener popupClickListener) {
        return tryShowOnSearchWindow(searchWebWindow, delayShowing, isForce, bannerParams, popupClickListener);
    }

    /** Same as {@link #tryShowOnWebWindow}. */
    public boolean showOnWebWindow(WebWindow webWindow, long delayShowing, boolean isForce,
                                   BannerInfo bannerParams, PopupClickListener popupClickListener) {
        return tryShowOnWebWindow(webWindow, delayShowing, isForce, bannerParams, popupClickListener);
    }

    /** Same as {@link #tryShowOnWebWindow}. */
    public boolean show(WebWindow webWindow, long delayShowing, boolean isForce,
                        BannerInfo bannerParams, PopupClickListener popupClickListener) {
        return tryShowOnWebWindow(webWindow, delayShowing, isForce, bannerParams, popupClickListener);
    }

    /** Same as {@link #tryShowOnWebWindow}. */
    public boolean showBanner(WebWindow webWindow, long delayShowing, boolean isForce,
                              BannerInfo bannerParams, PopupClickListener popupClickListener) {
        return tryShowOnWebWindow(webWindow, delayShowing, isForce, bannerParams, popupClickListener);
    }

    /**
     * 通用调用入口：使用调用方传入的 key 进行去重。
     * key 相同时跳过显示，key 变化时允许显示。
     *
     * @param key              去重标识
     * @param toolbar          地址栏工具栏
     * @param delayShowing     定时自动消失延迟时间
     * @param bannerParams     横幅配置参数
     * @param popupClickListener 横幅交互回调
     * @return 是否显示成功
     */
    public boolean tryShowForKey(final int key, final AddressBarToolbar toolbar, final long delayShowing,
                                 BannerInfo bannerParams, final PopupClickListener popupClickListener) {
        // Never forces, so key dedup always applies here.
        boolean isShowing = PopupBannerManager2.isShowing() || suppressed;
        if (isShowing) {
            return false;
        }
        return tryShow(false, key, toolbar, delayShowing, bannerParams, popupClickListener);
    }
}
