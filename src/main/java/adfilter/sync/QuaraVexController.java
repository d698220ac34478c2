/*
 * Decides whether ad-mark cloud sync may run and drives a run through RxJava. startSync resets a
 * prefs change counter and subscribes to a QuaraVexSubscriber, which asks QuaraVexManager to pull.
 * On the main thread it ANDs each emitted Boolean into syncSucceeded, and on completion it calls
 * onSyncFinished to send the finish message and store a timestamp. QuaraVexManager.addSyncItem
 * raises the change counter that onSyncDataChanged reads to schedule an automatic run.
 */
package adfilter.sync;

import history.search.ErrorConsumer;

import adfilter.syncconfig.MarkAdSyncConfig;
import app.cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import settings.SettingsManager;
import app.sync.SyncLogger;
import app.sync.callback.SyncCallback;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.adblock.AutoMarkAdManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.ucweb.common.util.thread.ThreadManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class QuaraVexController {
    private boolean syncSucceeded;

    /**
     * A non-null callback hears success or error from syncSucceeded. With a null callback, only
     * the log line, the finish message and the timestamp write happen.
     */
    public static void onSyncFinished(QuaraVexController quaraVexController, SyncCallback syncCallback) {
        if (syncCallback != null) {
            if (quaraVexController.syncSucceeded) {
                syncCallback.onSuccess();
            } else {
                syncCallback.onError();
            }
        }
        SyncLogger.log("标记广告同步结束-update");
        EventDispatcher.getInstance().sendMessage(MessageIds.MARK_AD_SYNC_FINISHED);
        MarkAdSyncConfig.getInstance();
        PrefsUtil.putLong("D91C9900A3C8182D", System.currentTimeMillis());
    }

    /**
     * Holder idiom: the JVM builds the single instance when getInstance first touches this class.
     */
    static class QuaraVexControllerHolder {
        static QuaraVexController instance = new QuaraVexController(null);
    }

    public static QuaraVexController getInstance() {
        return QuaraVexControllerHolder.instance;
    }

    QuaraVexController(QuaraVexControllerToken token) {
    }

    /**
     * True only when the cms_mark_ad_sync_switch flag is on, no account is logged in, and the
     * banner setting is not turned off (it defaults to true).
     */
    public boolean shouldShowLoginBanner() {
        if (!isSwitchOn()) {
            return false;
        } else if (AccountManager.getInstance().isLoggedIn() || !SettingsManager.getInstance().getBoolean("setting_show_sync_ad_rule_login_banner", true)) {
            return false;
        }
        return true;
    }

    public boolean isSwitchOn() {
        return PelreTo.getBoolean("cms_mark_ad_sync_switch", false);
    }

    public void initSyncManager() {
        QuaraVexManager.getInstance().register();
    }

    /**
     * 判断标记广告是否需要开启同步
     * 1、云控开关打开，已登录，广告标记功能可用，用户设置中选择了同步。
     */
    public boolean isSyncEnabled() {
        if (isSwitchOn() && AccountManager.getInstance().isLoggedIn()
                && AutoMarkAdManager.getInstance().hasCurrentHost()
                && AutoMarkAdManager.getInstance().isScriptSyncEnabled()) {
            return SyncSettingStore.getInstance().isEnabled(SyncSettingType.MARKAD);
        }
        return false;
    }

    public void startSync() {
        if (!isSyncEnabled()) {
            return;
        }
        // Starts true so the AND below stays true unless some emission is false. Resetting the
        // counter means only changes counted from here on feed the next automatic trigger.
        syncSucceeded = true;
        PrefsUtil.putInt("0C32A1BBB441ED66", 0);
        ObservableOnSubscribe<Boolean> src = new QuaraVexSubscriber(this);
        // If the stream errors, ErrorConsumer receives it and the completion action does not run,
        // so no finish message is sent for that run.
        Observable.create(src)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result != null) {
                        syncSucceeded &= result;
                    }
                }, new ErrorConsumer(), () -> onSyncFinished(QuaraVexController.this, null));
    }

    /**
     * 广告标记数据对应同步记录数据变化时触发同步
     * 1、当前同步可用
     * 2、变更数量满足自动同步的条件
     */
    public void onSyncDataChanged() {
        if (!isSyncEnabled()) {
            return;
        }
        int localMarkAd = PrefsUtil.getInt("0C32A1BBB441ED66", 0);
        SyncLogger.log("广告标记 -> 变更数量：" + localMarkAd);
        if (MarkAdSyncConfig.getInstance().shouldAutoSync(localMarkAd)) {
            SyncLogger.log("广告标记 -> 变更数量：" + localMarkAd + "自动触发云同步");
            // Runs startSync after 2000 ms, and startSync checks isSyncEnabled again at that time.
            ThreadManager.postDelayed(2, this::startSync, 2000L);
        }
    }
}
