/*
 * Builds the row of share targets shown in a share panel and handles taps on it. The constructor
 * picks the ShareType array once, then buildShareItems filters it against the current ShareParams,
 * window and remote switches, and refreshShareData reruns that filter with new params. A tap
 * either shares at once, hands the platform to the callback, or starts a login and parks the
 * tapped index in pendingIndex. onLoginResult, called with account notifications, later shares
 * that parked index and clears it, so the click handler and the login result share pendingIndex as
 * state.
 */
package com.alrivik.feature.share;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.mainmenu.model.SendUrlToPcManager;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import app.context2.ActivityTracker;
import app.context2.Logger2;
import pelreto.PelreTo;
import app.packageinfo.PackageInfoHelper;
import app.share5.ShareParams;
import app.util5.StringUtils2;
import app.share3.UTokenShareConfig;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import java.util.ArrayList;
import java.util.List;

public class ShareViewHelper extends ShareBaseWindow {

    /**
     * Chosen in the constructor from whether the summary equals "sgs". refreshShareData does not
     * recompute it, and both the click handler and onLoginResult index into it directly.
     */
    private ShareConfig.ShareType[] shareTypes;
    private UI4ItemSelectListView listView;
    //pending 登录分享的index
    private int pendingIndex = -1;

    /**
     * Copied onto every item's enabled state. While it is false, a tap only shows the loading
     * toast.
     */
    private boolean resourceReady = false;

    public ShareViewHelper(Context context, ShareParams params, boolean isResourceReady, WindowManager2 windowManager) {
        super(params, windowManager);

        Logger2.log(params);
        resourceReady = isResourceReady;

        // A null shareParams selects the list for the false case.
        shareTypes = ShareConfig.getShareTypes(shareParams != null && TextUtils.equals("sgs", shareParams.summary));
        listView = new UI4ItemSelectListView(context, UI4SmallSelectItemView.class,
                44, 44);
        listView.setExpectFillCount(5);
        listView.setLastItemObvious(true);
        listView.setSelectable(false);
        listView.setItems(buildShareItems(), 0);
        // The listener indexes shareTypes with the index it receives. buildShareItems gives each
        // item its position in shareTypes as its id, so skipped types leave gaps in the ids rather
        // than shifting them.
        listView.setSelectedItemListener(index -> {
            if (resourceReady) {
                ULog.i("ShareViewHelper", "click shareType:" + shareTypes[index].getDesc());
                SharePlatform platform = shareTypes[index].getSharePlatform();
                boolean shareWithLoginOrCallback = isNeedLoginOrCallback(platform);
                // When isNeedLoginOrCallback returns true, the platform goes straight to
                // shareWithPlatform. Only the false branch can start a login.
                if (shareWithLoginOrCallback) {
                    //直接进行分享
                    shareWithPlatform(platform);
                } else {
                    //微信，QQ分享，进行登录处理
                    boolean isQQInstalled = PackageInfoHelper.isPackageInstalled("com.tencent.mobileqq");
                    boolean isQQTIMInstalled = PackageInfoHelper.isPackageInstalled("com.tencent.tim");
                    boolean isWXInstalled = PackageInfoHelper.isPackageInstalled("com.tencent.mm");
                    boolean isLogin = AccountManager.getInstance().isLogin();
                    // A remote switch that defaults to false gates the whole login-before-share
                    // path. With it off, every tap in this branch falls through to
                    // callback.onShare.
                    boolean isCmsEnable = PelreTo.getBoolean("cms_quark_login_before_share_enable", false);
                    ULog.i("ShareViewHelper", "share isQQInstalled:" + isQQInstalled + "|share isTimInstalled:" + isQQTIMInstalled + "|share isWXInstalled:" + isWXInstalled + "|share isLogin:" + isLogin + "|share isCmsEnable:" + isCmsEnable);
                    ShareConfig.ShareType shareType = shareTypes[index];
                    // A login starts only when all of these hold: QQ_FRIENDS or QQ_Z is tapped,
                    // either of the first two packages is installed, no account is logged in, and
                    // the switch is on. For example, a QQ_Z tap while logged in goes to
                    // callback.onShare instead.
                    if ((shareType == ShareConfig.ShareType.QQ_FRIENDS || shareType == ShareConfig.ShareType.QQ_Z)
                            &&
                            (isQQInstalled || isQQTIMInstalled) &&
                            !isLogin
                            &&
                            isCmsEnable) {
                        // Set before startLogin because onLoginResult reads it to know which
                        // target to share once the login ends.
                        pendingIndex = index;
                        startLogin(ILoginWays.LoginType.QQ);
                    } else if ((shareType == ShareConfig.ShareType.WE_CHAT_FRIENDS || shareType == ShareConfig.ShareType.WE_CHAT_TIME_LINE)
                            && isWXInstalled
                            && !isLogin
                            && isCmsEnable) {
                        pendingIndex = index;
                        startLogin(ILoginWays.LoginType.WECHAT);
                    } else {
                        // Neither login case matched, so the owner performs the share. With a null
                        // callback, the tap does nothing.
                        if (callback != null) {
                            callback.onShare(platform);
                        }
                    }
                }
            } else {
                ULog.i("ShareViewHelper", "unable click shareType:" + shareTypes[index].getDesc());
                ToastManager.getInstance().showToast(R.string.text_share_resource_loading, 1);
            }
        });
    }

    /**
     * Returns the items in shareTypes order, leaving out types that cannot apply to the current
     * params, window or switches. shareParams must be non-null here, since url and sourceType are
     * read without a check.
     */
    private List<UI4ItemSelectListView.ItemData> buildShareItems() {
        List<UI4ItemSelectListView.ItemData> items = new ArrayList<>();
        if (shareTypes == null) {
            shareTypes = ShareConfig.getShareTypes(shareParams != null && TextUtils.equals("sgs", shareParams.summary));
        }

        for (int i = 0, size = shareTypes.length; i < size; i++) {
            ShareConfig.ShareType shareType = shareTypes[i];
            // Link-based targets are dropped when there is no URL. TextUtils.isEmpty treats null
            // and "" alike.
            if (TextUtils.isEmpty(shareParams.url) && (shareType == ShareConfig.ShareType.COPY_LINK
                    || shareType == ShareConfig.ShareType.QRCODE)) {
                continue;
            }
            boolean isBlocked = false;
            // SEND_TEXT_TO_PC is shown only for LINK sources whose URL the manager does not block.
            // Its isBlocked flag is set when isSendToPcEnabled returns true and is passed to the
            // item unchanged.
            if (shareType == ShareConfig.ShareType.SEND_TEXT_TO_PC) {
                if (ShareSourceType.LINK != shareParams.sourceType) {
                    continue;
                }

                if (SendUrlToPcManager.getInstance().isUrlBlocked(shareParams.url)) {
                    continue;
                }

                if (SendUrlToPcManager.getInstance().isSendToPcEnabled()) {
                    isBlocked = true;
                }
            }

            // Image sources drop QQ_Z and MORE.
            if (shareParams.sourceType == ShareSourceType.IMAGE
                    && (shareType == ShareConfig.ShareType.QQ_Z || shareType == ShareConfig.ShareType.MORE)) {
                continue;
            }
            // LONG_SCREENSHOT needs the current window to be a WebWindow that is not on its home
            // page, or any BaseSearchWebWindow. A null windowManager or a null window fails the
            // check.
            if (shareType == ShareConfig.ShareType.LONG_SCREENSHOT) {
                boolean isValidWindow = false;
                if (windowManager != null) {
                    AbsWindow w = windowManager.getCurrentWindow();
                    if (w != null) {
                        if (w instanceof WebWindow && !((WebWindow) w).isInHomePage()) {
                            isValidWindow = true;
                        } else if (w instanceof BaseSearchWebWindow) {
                            isValidWindow = true;
                        }
                    }
                }
                // Because && binds tighter than ||, the last test reads: (summary empty or "web"
                // in any case) and source IMAGE. For example, summary "WEB" with an IMAGE source
                // drops the item even on a valid window with the switch on.
                if (!isValidWindow
                        || !PelreTo.getBoolean("cms_long_pic_share_switch", true)
                        || (TextUtils.isEmpty(shareParams.summary) || "web".equalsIgnoreCase(shareParams.summary)) && shareParams.sourceType == ShareSourceType.IMAGE) {
                    continue;
                }
            }

            // U_TOKEN appears only while UTokenShareConfig reports enabled.
            if (shareType == ShareConfig.ShareType.U_TOKEN && !UTokenShareConfig.getInstance().isEnabled()) {
                continue;
            }

            // DING_TALK is kept only for IMAGE, LINK or TEXT sources.
            if (shareType == ShareConfig.ShareType.DING_TALK &&
                    ShareSourceType.IMAGE != shareParams.sourceType &&
                    ShareSourceType.LINK != shareParams.sourceType &&
                    ShareSourceType.TEXT != shareParams.sourceType
            ) {
                continue;
            }

            // Entries of fileList are read as platform names. Any non-blank entry that resolves to
            // this type's SharePlatform hides the item, while names that resolve to null are
            // ignored. A null or empty list hides nothing.
            List<String> createdList = shareParams.fileList;
            boolean needIgnore = false;
            if (shareType != null) {
                if (createdList != null && !createdList.isEmpty()) {
                    SharePlatform together = shareType.getSharePlatform();
                    for (String platformName : createdList) {
                        if (StringUtils2.isNotBlank(platformName)) {
                            SharePlatform platform = SharePlatform.getSharePlatformByName(platformName);
                            if (platform != null && together != null && platform == together) {
                                needIgnore = true;
                                break;
                            }
                        }
                    }
                }
            }
            UI4ItemSelectListView.ItemData itemData;
            if (!needIgnore) {
                // The id is i, the index in shareTypes, so it still points at the right entry
                // after earlier types were skipped.
                itemData = new UI4ItemSelectListView.ItemData(i, shareType.getDrawableName(), shareType.getDesc(), isBlocked);
                itemData.setEnabled(resourceReady);
                // The six listed types keep their plain icon. Every other type also gets its own
                // drawable name as its tint drawable.
                if (shareType != ShareConfig.ShareType.COPY_LINK
                        && shareType != ShareConfig.ShareType.QRCODE
                        && shareType != ShareConfig.ShareType.MORE
                        && shareType != ShareConfig.ShareType.U_TOKEN
                        && shareType != ShareConfig.ShareType.LONG_SCREENSHOT
                        && shareType != ShareConfig.ShareType.SEND_TEXT_TO_PC) {
                    itemData.setTintDrawableName(shareType.getDrawableName());
                }
                if (shareType == ShareConfig.ShareType.SEND_TEXT_TO_PC) {
                    itemData.setTextColorName("default_maintext_gray");
                }
                items.add(itemData);
            }
        }
        return items;
    }

    /**
     * Dispatches MSG_PREPARE_LOGIN, then a non-cancelable DialogConfig tagged with the SHARE login
     * and bind entries, then shows the login of the given type on the current activity, in that
     * order. It finally calls onDismiss on the callback. The share itself waits for onLoginResult.
     */
    private void startLogin(ILoginWays.LoginType loginType) {
        AccountDefine.CallMethod callMethod = AccountDefine.CallMethod.MSG;
        AccountDefine.LoginEntry loginEntry = AccountDefine.LoginEntry.SHARE;
        AccountDefine.BindEntry bindEntry = AccountDefine.BindEntry.SHARE;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_PREPARE_LOGIN);
        DialogConfig dialogConfig = new DialogConfig();
        dialogConfig.setCancelable(false);
        dialogConfig.setAccountDefine(new AccountDefine<>(
                AccountDefine.Style.DEFAULT,
                callMethod,
                loginEntry,
                bindEntry));
        dialogConfig.setListener(null);
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_SET_LOGIN_DIALOG_CONFIG, 0, 0, dialogConfig);
        LoginDialogHelper.showLogin(ActivityTracker.getInstance().getCurrentActivity(), loginType, null);
        if (callback != null) {
            callback.onDismiss();
        }
    }


    public UI4ItemSelectListView getListView() {
        return listView;
    }

    //监听帐号状态
    public void onLoginResult(int msgId, Message msg) {
        // Reacts to six notifications, covering success, failure and cancel in two id families.
        // Any other id is ignored.
        if (NotificationIds.LOGIN_SUCCESS == msgId
                || NotificationIds.LOGIN_FAILED == msgId
                || NotificationIds.LOGIN_CANCELED == msgId
                || NotificationIds.ACCOUNT_LOGIN_FAILED == msgId
                || NotificationIds.ACCOUNT_LOGIN_SUCCESS == msgId
                || NotificationIds.ACCOUNT_LOGIN_CANCELED == msgId
        ) {
            ULog.i("ShareViewHelper", "login share:" + NotificationIds.LOGIN_SUCCESS + "|what:" + msgId);
            // Only a success with a parked index waits, 1500 ms after a success toast. Failure or
            // cancel posts with no delay.
            int delayTime = 0;
            if (NotificationIds.LOGIN_SUCCESS == msgId || NotificationIds.ACCOUNT_LOGIN_SUCCESS == msgId) {
                if (pendingIndex != -1) {
                    ToastManager.getInstance().showToast(R.string.login_success, 0);
                    delayTime = 1500;
                }
            }
            // Whatever the outcome, the parked platform is shared when the task runs. pendingIndex
            // is then reset to -1, so a repeated notification finds nothing parked and does
            // nothing.
            ThreadManager.postDelayed(0, () -> {
                if (callback != null && pendingIndex != -1) {
                    callback.onShare(shareTypes[pendingIndex].getSharePlatform());
                    pendingIndex = -1;
                }
            }, delayTime);
        }
    }

    /**
     * Replaces the params and readiness, then rebuilds the items so the filters and enabled state
     * follow the new values. The shareTypes list picked in the constructor stays, even if the new
     * summary differs on "sgs".
     */
    public void refreshShareData(ShareParams shareParams, boolean resourceReady) {
        this.shareParams = shareParams;
        this.resourceReady = resourceReady;
        if (listView != null) {
            listView.setItems(buildShareItems(), 0);
        }
    }

}
