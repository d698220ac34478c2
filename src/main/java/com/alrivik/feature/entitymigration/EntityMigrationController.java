/*
 * Decides when to show the entity migration consent dialog for the logged-in account and tells the
 * server once the user confirms. Account notifications enter through onNotification and go to
 * checkEntityMigrationState. It reads a per-user state code from preferences and then does one of
 * three things: shows EntityMigrationMainDialog, pulls the state with NotifyClient.sendPull, or
 * re-sends an earlier confirmation with NotifyClient.sendAck. Pulls and acks are each throttled by
 * their own stored timestamp and the configured request interval. The class listens to the main
 * dialog and builds the disagree dialog, so agree, disagree, agreement links and exit all come
 * back here.
 */
package com.alrivik.feature.entitymigration;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.crashrecovery.CrashRecoveryManager;
import com.alrivik.feature.entitymigration.cms.EntityMigrationConfigCmsData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.main.ExitManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.NetworkUtil;

import app.context2.AppContextHolder;
import tn0.MigrationConfigManager;
import event.NotificationIds;
import app.notify.JsonResponseListener;
import app.notify.NotifyClient;
import app.notify.Response2;
import app.prefs2.PrefsUtil;
import app.privacy.PrivacyWebDialog;

public class EntityMigrationController extends BaseController implements EntityMigrationMainDialog.MainDialogListener {

    private static final String TAG = "EntityMigrationCtr";

    /**
     * Several names share a value: NEED_CONFIRM and SUCCESS are both 2000000, and GRAY_TREAT and
     * NONE_TIPS_TREAT are both 4040000. So saving NONE_TIPS_TREAT after a successful ack makes
     * checkEntityMigrationState return at its first state test on later calls.
     */
    private static final int STATE_CODE_CONFIRMED = -1001;
    private static final int STATE_CODE_NEED_CONFIRM = 2000000;
    private static final int STATE_CODE_SUCCESS = 2000000;
    private static final int STATE_CODE_GRAY_TREAT = 4040000;
    private static final int STATE_CODE_NONE_TIPS_TREAT = 4040000;

    /**
     * Fallback agreement pages, used when the CMS config gives no non-empty URL for the matching
     * link.
     */
    private static final String PRIVACY_AGREEMENT_DEFAULT = "https://terms.example/privacy_policy.html";
    private static final String SOFTWARE_AGREEMENT_DEFAULT = "https://terms.example/software_service.html";

    /**
     * Cleared by the first account-refresh or login notification that arrives on the home page.
     * That one notification forces a server pull, skipping the request interval.
     */
    private boolean mIsFirstBoot = true;
    /**
     * Wall-clock time of the last logout notification in milliseconds. It is 0 until a logout is
     * seen, so every login before that passes the 2000 ms check.
     */
    private long mLastTimeLogout = 0;
    /**
     * Set before sendPull and cleared in both callbacks, so a check made while a pull is in flight
     * is dropped, not queued.
     */
    private boolean mIsMigrationStateChecking = false;

    @Override
    protected void onCreate(Environment2 environment2) {
        super.onCreate(environment2);
    }


    // <editor-fold desc="NotificationListener">

    @Override
    public void onNotification(int i, Message message) {
        // 当前在首页，拉去并处理
        if (i == NotificationIds.NOTIFY_ACCOUNT_INFO_REFRESH || i == NotificationIds.NOTIFY_LOGIN_SUCCESS) {
            // Returning here leaves mIsFirstBoot set, so the forced first request waits for a
            // notification that arrives while the home page is showing.
            if (!isInHomePage()) {
                return;
            }
            // The old value is captured before clearing so this call can still use it. The flag is
            // cleared even when the logout check below returns early.
            boolean firstBoot = mIsFirstBoot;
            if (mIsFirstBoot) {
                mIsFirstBoot = false;
            }
            // 从退出登录到登陆成功的时间间隔太短，直接忽略
            if (System.currentTimeMillis() - mLastTimeLogout < 2000) {
                return;
            }
            handleCheckEntityMigrationState(firstBoot);
        } else if (i == NotificationIds.NOTIFY_CHECK_ENTITY_MIGRATION_STATE) { // 强制查询一次权益迁移状态
            // A forced call skips the request interval and the local need-confirm shortcut, but a
            // stored gray or confirmed state still returns first.
            handleCheckEntityMigrationState(true);
        } else if (i == NotificationIds.NOTIFY_HOME_PAGE_REFRESH) {
            // 此通知无需处理
        } else if (i == NotificationIds.NOTIFY_LOGOUT) {  // 退出登录
            // 记录退出登录的时间
            mLastTimeLogout = System.currentTimeMillis();
        }
    }

    /**
     * True only when the top window is a WebWindow that reports being on its home page. Any other
     * window, or none, gives false, which blocks both the checks and the dialog.
     */
    private boolean isInHomePage() {
        AbsWindow topWindow = getWindowManager().getCurrentWindow();
        if (topWindow == null) {
            return false;
        }
        if (topWindow instanceof WebWindow) {
            return ((WebWindow) topWindow).isInHomePage();
        }
        return false;
    }

    @Override
    public void onMessage(int i, Message message) {

    }
    // </editor-fold>


    // <editor-fold desc="data manger">
    private void handleCheckEntityMigrationState(boolean forceRequest) {
        // cms配置项判断是否开启权益迁移
        if (!MigrationConfigManager.getInstance().isMigrationEnabled(false)) {
            return;
        }
        checkEntityMigrationState(forceRequest);
    }

    /**
     * Order of decisions: not logged in does nothing; state 4040000 stops; state -1001 re-sends
     * the ack; a forced call pulls from the server; state 2000000 shows the dialog from the local
     * cache; anything else does a throttled pull, including 0 for no stored state or an empty uid.
     */
    private void checkEntityMigrationState(boolean forceRequest) {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        String uid = AccountManager.getInstance().getUid();
        // 0 means no stored state; with an empty uid, preferences are never read and the code
        // falls through to a pull.
        int state = 0;
        if (!TextUtils.isEmpty(uid)) {
            state = PrefsUtil.getInt("key_migration_state_" + uid, 0);
        }
        ULog.i(TAG, "checkEntityMigrationState -> latest StateCode=" + state);
        // 1、本地状态是 4040000 时不触发弹窗
        if (state == STATE_CODE_GRAY_TREAT) {
            return;
        }
        // 2、已确认的状态（-1001）不需要弹窗确认
        if (state == STATE_CODE_CONFIRMED) {
            // 主动通知server，用户已确认过了
            ackEntityMigrationConfirmed(true);
            return;
        }
        if (forceRequest) {
            // 需要强制向服务请求下状态
            requestEntityMigrationState(true);
            return;
        }
        if (state == STATE_CODE_NEED_CONFIRM) {
            // 弹出弹窗
            showEntityMigrationDialog(EntitytMigrationDialogEntry.local);
        } else {
            requestEntityMigrationState(false);
        }
    }


    /**
     * Does nothing when offline. Unforced calls also wait out the interval since the last pull.
     * The timestamp is written before sending, so a failed pull still counts toward the interval.
     */
    private void requestEntityMigrationState(boolean force) {
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        if (!force) {
            // 根据cms获取的时间间隔拉取状态，本地存储上次拉取的时间
            long interval = MigrationConfigManager.getInstance().getRequestInterval() * 60 * 1000L;
            // The interval setting is treated as minutes: 30 gives 30*60*1000 = 1,800,000 ms. A
            // call exactly 1,800,000 ms after the last pull is still skipped because the test is
            // <=.
            if (System.currentTimeMillis() - PrefsUtil.getLong("key_request_migration_state_time", 0) <= interval) {
                return;
            }
        }
        // This is tested after the interval, so an in-flight pull blocks forced calls too.
        if (mIsMigrationStateChecking) {
            return;
        }
        mIsMigrationStateChecking = true;
        PrefsUtil.putLong("key_request_migration_state_time", System.currentTimeMillis());

        NotifyClient.sendPull(new JsonResponseListener() {
            @Override
            protected void onRequestFailed(int errId, String errMsg) {
                ULog.e(TAG, "requestEntityMigrationState -> onRequestError, errId="
                           + errId + " errMsg=" + errMsg);
                // Clearing the flag on failure lets the next eligible check retry; the error is
                // only logged and reported to statistics.
                mIsMigrationStateChecking = false;
                EntityMigrationStatistics.reportRequestState(false, errId, errMsg);
            }

            @Override
            protected void onResponseParsed(Response2 response) {
                ULog.i(TAG, "requestEntityMigrationState -> onResponse, resp=" + response);
                mIsMigrationStateChecking = false;
                // A null response only clears the in-flight flag; nothing is saved or reported.
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                // Every parsed code is stored for the current uid before the dialog decision, so
                // the next local check can show the dialog or stop without pulling.
                EntityMigrationStateHelper.saveMigrationState(code);
                // 需要确认时进行弹窗
                if (code == STATE_CODE_NEED_CONFIRM) {
                    showEntityMigrationDialog(EntitytMigrationDialogEntry.request);
                    Log.e(TAG, "requestEntityMigrationState -> need confirm");
                }

                EntityMigrationStatistics.reportRequestState(true, response.getCode(), response.getMessage());
            }
        });
    }

    /**
     * isAutoConfirmedBefore is true when the ack is re-sent from a stored -1001 state and false
     * right after a click; it is only passed to statistics. Acks are throttled by their own
     * timestamp with the same minute interval as pulls, and that timestamp is recorded before
     * sending.
     */
    private void ackEntityMigrationConfirmed(boolean isAutoConfirmedBefore) {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        long interval = MigrationConfigManager.getInstance().getRequestInterval() * 60 * 1000L;
        if (System.currentTimeMillis() - PrefsUtil.getLong("key_ack_migration_state_time", 0) <= interval) {
            return;
        }
        PrefsUtil.putLong("key_ack_migration_state_time", System.currentTimeMillis());

        NotifyClient.sendAck(new JsonResponseListener() {
            @Override
            protected void onRequestFailed(int errId, String errMsg) {
                ULog.e(TAG, "ackEntityMigrationConfirmed -> onRequestError, errId="
                           + errId + " errMsg=" + errMsg);
                EntityMigrationStatistics.reportAckState(false, errId, errMsg, isAutoConfirmedBefore);
            }

            @Override
            protected void onResponseParsed(Response2 response) {
                ULog.i(TAG, "ackEntityMigrationConfirmed -> onResponse, resp=" + response);
                if (response == null) {
                    return;
                }
                // A success code (2000000) replaces the stored -1001 with 4040000, which ends both
                // the resends and any further dialogs for this uid. Any other code leaves -1001,
                // so a later check retries the ack.
                if (response.getCode() == STATE_CODE_SUCCESS) {
                    EntityMigrationStateHelper.saveMigrationState(STATE_CODE_NONE_TIPS_TREAT);
                }
                EntityMigrationStatistics.reportAckState(true, response.getCode(), response.getMessage(), isAutoConfirmedBefore);
            }
        });
    }


    @Override
    public void onClickPrivacyAgreement() {
        String url = PRIVACY_AGREEMENT_DEFAULT;
        EntityMigrationConfigCmsData config = MigrationConfigManager.getInstance().getConfig();
        // The CMS URL overrides the default only when the config, its mainDialog section and the
        // URL are all non-empty; the software link below follows the same rule.
        if (config != null && config.mainDialog != null
            && !TextUtils.isEmpty(config.mainDialog.privacyAgreementUrl)) {
            url = config.mainDialog.privacyAgreementUrl;
        }
        showAgreementDetailDialog(url);
    }

    @Override
    public void onClickSoftwareAgreement() {
        String url = SOFTWARE_AGREEMENT_DEFAULT;
        EntityMigrationConfigCmsData config = MigrationConfigManager.getInstance().getConfig();
        if (config != null && config.mainDialog != null
            && !TextUtils.isEmpty(config.mainDialog.softwareAgreementUrl)) {
            url = config.mainDialog.softwareAgreementUrl;
        }
        showAgreementDetailDialog(url);
    }

    /**
     * The main dialog dismisses itself before calling the link handlers. This dismiss listener
     * re-shows it with entry webDialog once the agreement page closes, and that re-show still
     * requires the home page.
     */
    private void showAgreementDetailDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = AppContextHolder.getContext();
        PrivacyWebDialog agreementDialog = new PrivacyWebDialog(context, url);
        agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showEntityMigrationDialog(EntitytMigrationDialogEntry.webDialog);
            }
        });
        agreementDialog.show();
    }

    @Override
    public void onAgree() {
        handleUserConfirmed();
        EntityMigrationStatistics.onVipTipsClick();
    }

    @Override
    public void onDisagree() {
        showEntityMigrationDisagreeDialog();
        EntityMigrationStatistics.onVipTipsClose();
    }

    /**
     * The state is saved as -1001 before the ack. If the ack fails, is throttled or has no
     * network, later checks keep re-sending it instead of showing the dialog again.
     */
    private void handleUserConfirmed() {
        EntityMigrationStateHelper.saveMigrationState(STATE_CODE_CONFIRMED);
        ackEntityMigrationConfirmed(false);
        ULog.i(TAG, "handle user confirmed");
    }
    // </editor-fold>


    // <editor-fold desc="views">

    private void showEntityMigrationDialog(EntitytMigrationDialogEntry entry) {
        // Each call builds a new dialog; the entry only labels the display statistic.
        if (!isInHomePage()) {
            return;
        }
        Context context = AppContextHolder.getContext();
        EntityMigrationMainDialog entityDialog = new EntityMigrationMainDialog(context, this);
        entityDialog.show();
        EntityMigrationStatistics.onVipTipsDisplay(entry);
    }

    private void showEntityMigrationDisagreeDialog() {
        Context context = AppContextHolder.getContext();
        // A keyword click returns to the main dialog. Agree saves and acks the confirmation the
        // same way as the main dialog. Exit closes the app.
        EntityMigrationDisagreeDialog disagreeDialog = new EntityMigrationDisagreeDialog(context, new EntityMigrationDisagreeDialog.DisagreeDialogListener() {
            @Override
            public void onKeywordClicked() {
                showEntityMigrationDialog(EntitytMigrationDialogEntry.subDialog);
            }

            @Override
            public void onAgree() {
                handleUserConfirmed();
                EntityMigrationStatistics.onVipBlockedClick();
            }

            @Override
            public void onExit() {
                EntityMigrationStatistics.onVipBlockedClose();
                // 退出app
                ExitManager mExitManager = ExitManager.getInstance();
                // Records the exit with crash recovery before finishing the activity, then resets
                // three RuntimeSettings flags.
                Activity activity = (Activity) AppContextHolder.getContext();
                CrashRecoveryManager.getInstance().recordExit(1, mExitManager);
                activity.finish();
                RuntimeSettings.sHasExitWithoutKillProcess = true;
                RuntimeSettings.sInitWebCoreState = 0;
                RuntimeSettings.sIsStartupPermissionCallback = false;
            }
        });
        disagreeDialog.show();
        EntityMigrationStatistics.onVipBlockedDisplay();
    }
    // </editor-fold>
}
