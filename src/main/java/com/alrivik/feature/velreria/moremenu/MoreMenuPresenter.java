/*
 * Handles the actions of a mini-app "more" menu: each method takes the current VelreRiaInfo,
 * records a stats event for most actions, and for type 0 rebuilds its deep link before handing the
 * work to a helper or to EventDispatcher as a message. Type 0 and type 2 infos often take
 * different routes, and other types fall through most branches with only the stats call. The view
 * is held weakly and read through get() with a null check before each use. onDismiss sets that
 * reference to null, so methods that read it are expected to run before onDismiss.
 */
package com.alrivik.feature.velreria.moremenu;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.velreria.H5VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaDeepLinkGenerator;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.velreria.VelreRiaService;
import com.alrivik.feature.velreria.adddesktop.ShortcutCreateRunnable;
import com.alrivik.feature.velreria.collect.VelreRiaCollectUtils;
import com.alrivik.feature.velreria.fav.VelreRiaFavHelper;
import com.alrivik.feature.velreria.misc.InsideStatsHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.share2.ShareHelper;
import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import hostconfig.HostConfig;
import app.util5.StringUtils2;
import app.share5.ShareParams;

import message.MessageIds;
import message.EventDispatcher;

public class MoreMenuPresenter implements MoreMenuContract.Presenter {
    /**
     * Held weakly so the presenter does not keep the menu view alive; a collected view makes the
     * view-facing calls silently skip.
     */
    private WeakReference<MoreMenuContract.View> mViewRef;
    private WindowManager2 mWindowManager;

    public MoreMenuPresenter(MoreMenuContract.View view, WindowManager2 windowManager2) {
        mViewRef = new WeakReference<>(view);
        mWindowManager = windowManager2;
    }

    @Nullable
    private String getProgramsCenterUrl() {
        // The CMS parameter overrides the built-in default URL; any exception while reading or
        // parsing yields null, which goToProgramsCenter treats as "open nothing".
        try {
            Uri uri = Uri.parse(CMSService.getInstance().getParamConfig("cd_velreria_programs_center_url", "http://www.portal.example?qk_biz=navi&qk_module=smalltools&ai_navi=v2"));
            uri.toString();
            return uri.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the MSG_OPEN_LOGIN attachment as a list of three entries in this order: false, a
     * popup/JS AccountDefine for the user center, and the string "2".
     */
    private void redirectToLogin() {
        List<Object> attachObject = new ArrayList<>();
        attachObject.add(false);
        AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.POPUP,
                AccountDefine.CallMethod.JS,
                AccountDefine.LoginEntry.USER_CENTER,
                AccountDefine.BindEntry.PERSON);
        attachObject.add(accountDefine);
        attachObject.add("2");

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LOGIN, 0, 0, attachObject);
    }

    @Override
    public void addToCollect(VelreRiaInfo info) {
        // Type 0 gets a link rebuilt from appId alone, with no page; it is stored only when
        // non-null, so a failed build keeps the existing deep link.
        if (info.type == 0) {
            String deepLinkUrl = VelreRiaHelper.buildVelreRiaQKLink(info.appId, null, null);
            if (deepLinkUrl != null) {
                info.setDeepLink(deepLinkUrl);
            }
        }

        // Uses the foreground activity from ActivityTracker rather than anything from the view.
        VelreRiaCollectUtils.handleAddToCollect(
                ActivityTracker.getInstance().getCurrentActivity(), info, null);
    }

    @Override
    public void addToDesktop(VelreRiaInfo info) {
        // Without pinned-shortcut support the view shows the permission settings tip and nothing
        // is posted; otherwise shortcut creation is handed to ThreadManager queue 1.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(
                AppContextHolder.getContext())) {
            MoreMenuContract.View view = mViewRef.get();
            if (view != null) {
                view.showShortcutPermissionSettingTips();
            }
            return;
        }
        ThreadManager.post(1, new ShortcutCreateRunnable(info));
    }

    @Override
    public void addToFav(VelreRiaInfo info) {
        InsideStatsHelper.onFavoriteBtnClick(info);
        if (info.type == 0) {
            // The generator's result replaces the deep link with no null check, unlike
            // addToCollect, so the favorite stores whatever it returns.
            String deepLinkUrl = VelreRiaDeepLinkGenerator.getDeepLinkUrl(info);
            info.setDeepLink(deepLinkUrl);
        }
        VelreRiaFavHelper.addToFav(info);

        MoreMenuContract.View view = mViewRef.get();
        if (view != null) {
            // The tip is shown right after VelreRiaFavHelper.addToFav returns, without reading a
            // result from it.
            view.showAddToFavTips();
        }
    }

    @Override
    public void addToNavigate(VelreRiaInfo info) {
        InsideStatsHelper.onAddToNavigatorBtnClick(info);
        // The AI app center bypasses the bookmark flow and uses its own navigator entry.
        if (H5VelreRiaHelper.isAIAppCenter(info.appId)) {
            VelreRiaCollectUtils.addAiToolToNavigator();
            return;
        }

        // Types other than 0 use the deep link already on the info.
        String deepLink = info.getDeepLink();
        if (info.type == 0) {
            // Unlike addToCollect, this link includes the current page, so the navigation entry
            // opens that page.
            String deepLinkUrl = VelreRiaHelper.buildVelreRiaQKLink(info.appId, info.getPage(),
                    null);
            if (deepLinkUrl != null) {
                info.setDeepLink(deepLinkUrl);
            }
            // For type 0, deepLink follows the rebuilt link, and keeps the old value when the
            // rebuilt link is null, as setDeepLink does.
            deepLink = info.getDeepLink();
        }

        // Prefers the title of the active page; a blank title falls back to the app name.
        String title = VelreRiaService.getInstance().getInterface().getTargetActivePageTitle(info.appId, info.getPage());
        if (StringUtils2.isBlank(title)) {
            title = info.appName;
        }
        String iconUrl = info.iconUrl;
        // Receives the outcome of MSG_ADD_NAVIGATION: false shows the "navigation full" toast,
        // true the success toast.
        ValueCallback<Boolean> addBookmarkCallback = result -> {
            if (!result) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_full_tips), 0);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_add_success), 0);
            }
        };

        // Copies into effectively final locals so the lambdas below can capture them.
        String finalDeepLink = deepLink;
        String finalTitle = title;
        // Receives the result of the existence check: true shows a duplicate toast and stops;
        // false sends MSG_ADD_NAVIGATION with the arguments title, link, icon, result callback and
        // 12, in that order.
        ValueCallback<Boolean> navFullCallback = ifHas -> {
            if (ifHas) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), 0);
            } else {
                EventDispatcher.getInstance().sendMessageArgs(MessageIds.MSG_ADD_NAVIGATION, 0, 0,
                        new Object[]{finalTitle, finalDeepLink, iconUrl, addBookmarkCallback, 12});
            }
        };
        // 是否存在同样的书签
        EventDispatcher.getInstance().sendMessageArgs(MessageIds.MSG_CHECK_NAVIGATION_EXIST, 0, 0,
                new Object[]{finalDeepLink, navFullCallback});
    }

    @Override
    public void cancelFromFav(VelreRiaInfo info) {
        // Rebuilds the type 0 link the same way addToFav does before removing the favorite.
        InsideStatsHelper.onUnFavoriteBtnClick(info);
        if (info.type == 0) {
            String deepLinkUrl = VelreRiaDeepLinkGenerator.getDeepLinkUrl(info);
            info.setDeepLink(deepLinkUrl);
        }
        VelreRiaFavHelper.removeFromFav(info);

        MoreMenuContract.View view = mViewRef.get();
        if (view != null) {
            view.showCancelFromFavTips();
        }
    }

    @Override
    public void feedback(VelreRiaInfo velreRiaInfo) {
        // The host depends on HostConfig, and the login path is appended to either host.
        String csUrl = HostConfig.isPrimaryHostEnabled() ? "https://cs-center.primary.example" : "https://cs-center.fallback.example";
        csUrl += "/index/login/caslogin";

        String param1 = "instance=alrivik&enter=0&needLogin=0&meFrom=UBVrD2AfAt&onlineJumpType=1";
        // The uid comes from the logged-in account; when that is empty it falls back to
        // UsSPModel's uid, which may itself be empty and give "uid=".
        String account = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getAccountInfo().getUid() : "";
        if (TextUtils.isEmpty(account)) {
            account = UsSPModel.getInstance().getUid();
        }
        param1 += "&uid=" + account;

        String versionStr = "";
        // A null version becomes an empty string, giving "a_version=".
        String version = IApolloHelper.Apollo.getVersion();
        if (version != null) {
            versionStr = version;
        }
        String versionParamStr = "a_version=" + versionStr;
        // Type 0 loads the page through VelreRiaHelper with param1 first; type 2 opens a web
        // window with the encoded biz string first; any other type opens nothing.
        if (velreRiaInfo.type == 0) {
            String param2 = "uc_param_str=einibipfmivefrlantcunwsssvjbktchnnsnddds";
            String paramUrl = csUrl + "?" + param1 + "&" + param2 + "&" + versionParamStr;
            VelreRiaHelper.loadUrl(paramUrl);

        } else if (velreRiaInfo.type == 2) {
            String param2 = "uc_biz_str=";
            String biz_str = "OPT:TA_STYLE@1|OPT:TA_APP_ID@quark_feedback|OPT:qk_enable_gesture@false";
            // 需要转义
            biz_str = URLEncoder.encode(biz_str);
            // After encoding, ':', '@' and '|' become %3A, %40 and %7C, so OPT:TA_STYLE@1 is sent
            // as OPT%3ATA_STYLE%401.
            param2 += biz_str;
            String paramUrl = csUrl + "?" + param2 + "&" + param1 + "&" +
                    "uc_param_str=einibipfmivefrlantcunwsssvjbktchnnsnddds&" +
                    versionParamStr;

            WebWindowParams sharePanelInfo = new WebWindowParams();
            sharePanelInfo.channel = paramUrl;
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, sharePanelInfo);
        }

        // Runs for every type, including types that opened nothing.
        InsideStatsHelper.onFeedbackBtnClick(velreRiaInfo);
    }

    @Override
    public void goToProgramsCenter(VelreRiaInfo info) {
        InsideStatsHelper.onToolCenterBtnClick(info);
        // A type 0 app with a non-empty appId is exited before the programs center opens.
        if (info.type == 0 && !TextUtils.isEmpty(info.appId)) {
            VelreRiaHelper.exit(info.appId);
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = getProgramsCenterUrl();
        // A null channel from a failed URL lookup means no window is opened.
        if (webWindowParams.channel != null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
    }

    @Override
    public void onDismiss() {
        // After this, mViewRef is null, and onThemeChange or setData would dereference it.
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    @Override
    public void onThemeChange() {
        MoreMenuContract.View view = mViewRef.get();
        if (view != null) {
            view.onThemeChange();
        }
    }

    @Override
    public void removeFromCollect(VelreRiaInfo info) {
        // Unlike addToCollect, no deep-link rebuild and no stats event happen here.
        VelreRiaCollectUtils.handleRemoveCollect(
                ActivityTracker.getInstance().getCurrentActivity(), info, null);
    }

    @Override
    public void setData(Activity activity, VelreRiaInfo info) {
        // Forwards the activity and info to the view, which builds and shows the menu.
        MoreMenuContract.View view = mViewRef.get();
        if (view != null) {
            view.showMenu(activity, info);
        }
    }

    @Override
    public void share(VelreRiaInfo info) {
        InsideStatsHelper.onShareBtnClick(info);
        // Type 0 shares by appId and returns; type 2 builds ShareParams from the stored deep link;
        // other types only record the stats event.
        if (info.type == 0) {
            VelreRiaHelper.startShare(info.appId);
            return;
        }
        if (info.type == 2) {
            String content = ShareHelper.buildShareTitleWithTail(info.appName, info.getDeepLink());
            String title = ShareHelper.buildShareTitle(info.appName, info.getDeepLink());
            String imgUrl = ShareHelper.getShareLogoImage();
            ShareParams.Builder builder = new ShareParams.Builder();
            builder.setUrl(info.getDeepLink());
            builder.setContent(title);
            builder.setTitle(content);
            builder.setDescription(imgUrl);
            builder.setImageUrl(imgUrl);
            builder.setSourceType(ShareSourceType.LINK);
            ShareParams sharePanelInfo = builder.build();
            // The built params go to the share panel as the message object.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_SHARE_PANEL, 0, 0, sharePanelInfo);
        }
    }
}
