/*
 * Drives the personal center window. bindWindow stores the window and fills in the VIP badge,
 * cloud capacity, last sync time and any cached avatar and nickname, then requests fresh account
 * info when logged in. Other entry points open the cloud drive and VIP pages, start cloud or
 * bookmark sync, and log click stats through StatAgent. Methods that write to the window need
 * bindWindow to have run, because the field is null until then.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cloudsync.AccountSyncManager;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;
import app.adrequest.DeeplinkRegistrar;
import errorreport.ErrorReporter;
import initconfig.InitConfig;

import java.net.URLDecoder;
import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;

public class PersonalPagePresenter implements PersonalPagePresenter2 {
    private PersonalPageWindow window;
    private Context context;

    public PersonalPagePresenter(Context context) {
        this.context = context;
    }

    private void reportBookmarkSync(boolean success) {
        HashMap<String, String> statMap = new HashMap<>(4);
        statMap.put("bookmark_sync_status", success ? "success" : "failure");
        statMap.put("", "quark_selfcenter");
        statMap.put("", "selfcenter_bookmark_click");
        StatAgent.onClickWithArgs(SelfCenterStats.bookmarkStat, statMap);
    }

    /**
     * Shows the nickname, or the account name when the nickname is null or empty; for example, a
     * null nickname with account name "abc" shows "abc". With null info, only the avatar setter is
     * called and the nickname stays as it was.
     */
    private void updateNickname(AccountInfo accountInfo) {
        if (accountInfo == null) {
            window.setAvatar("");
        } else {
            String nickname = TextUtils.isEmpty(accountInfo.getNickname()) ? accountInfo.getAccountName() : accountInfo.getNickname();
            window.setNickname(nickname);
        }
    }

    /**
     * The avatar field wins when it is non-empty; otherwise the original avatar URL is used. The
     * chosen value is URL-decoded (each %2F becomes /) and shown only if URLUtil accepts it. An
     * invalid decoded URL leaves the window as it is, while null info or two empty fields clear
     * the avatar with null.
     */
    private void updateAvatar(AccountInfo accountInfo) {
        if (accountInfo == null) {
            window.setAvatar(null);
            return;
        }

        String avatar206 = accountInfo.getOriginalAvatarUrl();
        String avatar = accountInfo.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // URLDecoder.decode throws IllegalArgumentException on a malformed % escape, and that
            // exception propagates to the caller.
            avatar = URLDecoder.decode(avatar);
            if (URLUtil.isValidUrl(avatar)) {
                window.setAvatar(avatar);
            }
        } else if (!TextUtils.isEmpty(avatar206)) {
            String decodedAvatar = URLDecoder.decode(avatar206);
            if (URLUtil.isValidUrl(decodedAvatar)) {
                window.setAvatar(decodedAvatar);
            }
        } else {
            window.setAvatar(null);
        }
    }

    /**
     * Applies the fresh info, then asks AccountManager to refresh third-party tokens for TAOBAO
     * and ZHIFUBAO when isTaobaoBound or isAlipayBound is set. It dereferences accountInfo
     * directly, so the info must be non-null.
     */
    public static void onAccountInfo(PersonalPagePresenter presenter, AccountInfo accountInfo) {
        presenter.updateAvatar(accountInfo);
        presenter.updateNickname(accountInfo);
        if (accountInfo.isTaobaoBound()) {
            AccountManager.getInstance().refreshThirdPartyToken(ThirdPartyAccountEnum.TAOBAO, null);
        }
        if (accountInfo.isAlipayBound()) {
            AccountManager.getInstance().refreshThirdPartyToken(ThirdPartyAccountEnum.ZHIFUBAO, null);
        }
    }

    /**
     * Each refresh sends its own account-info request and updates a single field when the reply
     * arrives.
     */
    @Override
    public void refreshNickname() {
        AccountManager.getInstance().requestAccountInfo(accountInfo -> updateNickname(accountInfo), null);
    }

    @Override
    public void refreshAvatar() {
        AccountManager.getInstance().requestAccountInfo(accountInfo -> updateAvatar(accountInfo), null);
    }

    @Override
    public void bindWindow(PersonalPageWindow window) {
        this.window = window;
        refreshMemberInfo();
        // Sync id 50011 is the same id read again after a successful sync in startCloudSync.
        this.window.setLastSyncTime(AccountSyncManager.getLastSyncTime(50011));

        // Cached info fills the page at once; for a logged-in account, the request below then
        // applies the server's info through onAccountInfo.
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            updateAvatar(accountInfo);
            updateNickname(accountInfo);
        }
        if (AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().requestAccountInfo(accountInfo1 -> onAccountInfo(this, accountInfo1), null);
        }

        int initFlag = InitConfig.initFlag;
        if (this.window == null) {
            throw new IllegalStateException("please init first!");
        }
    }

    @Override
    public void openNovelVipPage() {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("https://www.home.example/?qk_biz=novel&qk_module=book_vip_page");
        HashMap<String, String> statMap = new HashMap<>(4);
        statMap.put("", "quark_selfcenter");
        statMap.put("", "selfcenter_novelvip_click");
        StatAgent.onClickWithArgs(SelfCenterStats.novelVipStat, statMap);
    }

    @Override
    public void onVipEntryClick() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_VIP, 0, 0, true);
    }

    /**
     * Reads VIP state and capacities from MemberModel on every call; nothing is cached here.
     */
    @Override
    public void refreshMemberInfo() {
        window.setVipBadge(MemberModel.getInstance().isSvipOrZVip());
        window.setCloudCapacity(MemberModel.getInstance().getTotalCapacity(), MemberModel.getInstance().getUseCapacity());
    }

    /**
     * Result type 101 stops the animator, stores the new sync time, shows the successful toast and
     * logs a success stat. Type 102 shows a toast chosen by error code, logs a failure stat and
     * sends an error report. Type 104 only stops the animator, and 105 shows the account_unlogin
     * toast; other types are ignored.
     */
    @Override
    public void startCloudSync() {
        AccountSyncManager.startSync((from, type, errorCode) -> {
            switch (type) {
                case 101:
                    window.stopCloudRefreshAnimator();
                    long time = AccountSyncManager.getLastSyncTime(50011);
                    window.setLastSyncTime(time);
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_successful), Toast.LENGTH_SHORT);
                    reportBookmarkSync(true);
                    break;
                case 102:
                    window.stopCloudRefreshAnimator();
                    // Codes 1401 and 1400 each get their own toast; any other code gets the
                    // generic failure toast.
                    if (errorCode == 1401) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_failure_account_too_old), Toast.LENGTH_SHORT);
                    } else if (errorCode == 1400) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_account_invalidate), Toast.LENGTH_SHORT);
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_failure), Toast.LENGTH_SHORT);
                    }
                    reportBookmarkSync(false);
                    ErrorReporter.report("" + type + "" + errorCode);
                    break;
                case 104:
                    window.stopCloudRefreshAnimator();
                    break;
                case 105:
                    window.stopCloudRefreshAnimator();
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_dalvetec_account_unlogin), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Uses only cached info, with no request, and does nothing when nothing is cached.
     */
    @Override
    public void reloadAccountInfo() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            updateAvatar(accountInfo);
            updateNickname(accountInfo);
        }
    }

    /**
     * With cloud drive V2 enabled, sends MSG_OPEN_CLOUD_DRIVE with the home tools URL; otherwise
     * opens the URL from the CD param cloud_drive_entrance_url, or its built-in default. The click
     * stat is logged either way.
     */
    @Override
    public void openCloudDrive() {
        if (CloudDriveHelper.isCloudDriveV2Enabled()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE, 0, 0,
                    CloudDriveUrls.getHomeToolsUrl());
        } else {
            String backupHomePath = CloudDriveUrls.backupHomePath;
            CloudDriveHelper.openCloudDrivePage(CDParamsService.getInstance().getParamValue("cloud_drive_entrance_url",
                    "http://www.home.example/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false"),
                    false, false);
        }
        HashMap<String, String> map = new HashMap<>(4);
        map.put("", "quark_selfcenter");
        map.put("", "selfcenter_clouddrive_click");
        StatAgent.onClickWithArgs(SelfCenterStats.cloudDriveStat, map);
    }

    /**
     * Start and retry send the identical MSG_START_BOOKMARK_SYNC message, so the receiver cannot
     * tell them apart.
     */
    @Override
    public void onBookmarkSyncStart() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_START_BOOKMARK_SYNC, 0, 0, true);
    }

    @Override
    public void onBookmarkSyncRetry() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_START_BOOKMARK_SYNC, 0, 0, true);
    }
}
