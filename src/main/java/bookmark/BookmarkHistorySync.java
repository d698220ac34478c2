/*
 * Process-wide singleton for the history cloud-sync guide. It keeps high-water marks that callers
 * raise through the setters and clear with reset, plus a flag for whether the sync menu is shown.
 * For a logged-in user with history sync off, showSyncPromptIfNeeded shows either a
 * CloudSyncDialog chosen by history-count tier or, failing that, a tip bubble on the history
 * window that is removed after 8 seconds. Confirming the dialog leads back to enableHistorySync
 * through SyncConfirmCallback.
 */
package bookmark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.history2.HistoryStats;
import app.prefs2.PrefsUtil;
import app.sysinfo.DimenUtil;

import cloudsync.dialog.CloudSyncDialog;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryLoginBannerConfig;
import com.alrivik.feature.bookmarkhis.history.view.HistoryWindow;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Arrays;
import java.util.List;

import history.sync.HistorySyncManager;

public class BookmarkHistorySync {
    /**
     * Preference keys indexed by tier 0 to 3; a true value under a key blocks the dialog for that
     * tier, so the order must match the tiers computed in showSyncPromptIfNeeded.
     */
    private final List<String> tierKeys = Arrays.asList(new String[]{"8E82D2FB84EA7D7B", "50397BC24AFB1A2A", "F80C053B2BCE01B8", "94AC11700BAC1574"});

    private boolean syncMenuShown;

    /**
     * These counts are high-water marks: each setter below only raises its value, and only reset
     * lowers it, back to 0.
     */
    private int maxSyncCount;

    private int maxBookmarkCount;

    private int maxFolderCount;

    private int maxVisitCount;

    private int maxHistoryTier;

    private int maxPlayCount;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely when InstanceHolder is first
     * initialized, on the first getInstance call.
     */
    private static class InstanceHolder {
        static BookmarkHistorySync INSTANCE = new BookmarkHistorySync(null);

        private InstanceHolder() {
        }
    }

    /**
     * Package-private, so code outside this package cannot create another instance; the token
     * argument is ignored and the holder passes null.
     */
    BookmarkHistorySync(BookmarkHistoryToken token) {
    }

    public static BookmarkHistorySync getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isSyncMenuShown() {
        return this.syncMenuShown;
    }

    public int getMaxSyncCount() {
        return this.maxSyncCount;
    }

    public int getMaxPlayCount() {
        return this.maxPlayCount;
    }

    public int getMaxBookmarkCount() {
        return this.maxBookmarkCount;
    }

    public int getMaxFolderCount() {
        return this.maxFolderCount;
    }

    public int getMaxVisitCount() {
        return this.maxVisitCount;
    }

    public int getMaxHistoryTier() {
        return this.maxHistoryTier;
    }

    /**
     * Does nothing once the guide is disabled; otherwise it turns history sync on locally, uploads
     * that setting, and disables the guide, which makes showSyncPromptIfNeeded return early from
     * then on.
     */
    public void enableHistorySync() {
        if (!HistorySyncManager.getInstance().isGuideEnabled()) {
            return;
        }
        SyncSettingStore store = SyncSettingStore.getInstance();
        SyncSettingType syncSettingType = SyncSettingType.HISTORY;
        store.setEnabled(syncSettingType, true);
        CloudSyncSettingManager.uploadSetting(syncSettingType);
        HistorySyncManager.getInstance().setGuideEnabled(false);
    }

    public void reset() {
        this.maxSyncCount = 0;
        this.maxBookmarkCount = 0;
        this.maxFolderCount = 0;
        this.maxHistoryTier = 0;
        this.maxVisitCount = 0;
        this.maxPlayCount = 0;
    }

    /**
     * Keeps the larger of the current and given values, so calls with 3 then 2 leave 3, and a
     * negative value never goes below the initial 0.
     */
    public void setMaxSyncCount(int maxSyncCount) {
        if (maxSyncCount > this.maxSyncCount) {
            this.maxSyncCount = maxSyncCount;
        }
    }

    public void setSyncMenuShown(boolean syncMenuShown) {
        this.syncMenuShown = syncMenuShown;
    }

    public void setMaxPlayCount(int maxPlayCount) {
        if (maxPlayCount > this.maxPlayCount) {
            this.maxPlayCount = maxPlayCount;
        }
    }

    public void setMaxBookmarkCount(int maxBookmarkCount) {
        if (maxBookmarkCount > this.maxBookmarkCount) {
            this.maxBookmarkCount = maxBookmarkCount;
        }
    }

    public void setMaxFolderCount(int maxFolderCount) {
        if (maxFolderCount > this.maxFolderCount) {
            this.maxFolderCount = maxFolderCount;
        }
    }

    public void setMaxVisitCount(int maxVisitCount) {
        if (maxVisitCount > this.maxVisitCount) {
            this.maxVisitCount = maxVisitCount;
        }
    }

    public void setMaxHistoryTier(int maxHistoryTier) {
        if (maxHistoryTier > this.maxHistoryTier) {
            this.maxHistoryTier = maxHistoryTier;
        }
    }

    public void showSyncPromptIfNeeded(Context context, HistoryWindow historyWindow, int historyCount) {
        if (!HistorySyncManager.getInstance().isGuideEnabled()) {
            return;
        }
        if (AccountManager.getInstance().isLoggedIn() && !SyncSettingStore.getInstance().isEnabled(SyncSettingType.HISTORY)) {
            // Map the history count to a guide tier; each tier's dialog is shown only once
            int tier = -1;
            // Tiers: 200–499 is 0, 500–799 is 1, 800–999 is 2, 1000 and up is 3; below 200 stays
            // -1 and skips the dialog. Example: 650 items gives tier 1.
            if (historyCount >= 200 && historyCount < 500) {
                tier = 0;
            } else if (historyCount >= 500 && historyCount < 800) {
                tier = 1;
            } else if (historyCount >= 800 && historyCount < 1000) {
                tier = 2;
            } else if (historyCount >= 1000) {
                tier = 3;
            }
            boolean dialogShown = false;
            if (tier != -1 && !PrefsUtil.getBoolean(this.tierKeys.get(tier), false)) {
                // Marks this tier and every lower one as seen, so reaching tier 2 first rules out
                // later tier 0 and 1 dialogs, while higher tiers stay open: tier 1 shown at 650
                // can still be followed by tier 2 at 850.
                for (int seenTier = 0; seenTier <= tier; seenTier++) {
                    PrefsUtil.putBoolean(this.tierKeys.get(seenTier), true);
                }
                CloudSyncDialog cloudSyncDialog = new CloudSyncDialog(context, historyCount);
                // The callback carries the tier so its close and click reports name the same tier
                // as reportGuideDialogShow.
                cloudSyncDialog.setCallback(new SyncConfirmCallback(this, tier));
                cloudSyncDialog.show();
                HistoryStats.reportGuideDialogShow(tier);
                dialogShown = true;
            }
            // The bubble is the fallback: it is considered only when no dialog was shown in this
            // call and the banner config allows a sync tip.
            if (!dialogShown && HistoryLoginBannerConfig.getInstance().canShowSyncTip() && HistorySyncManager.getInstance().isGuideEnabled()) {
                HistoryLoginBannerConfig.getInstance().onSyncTipShown();
                HistoryLoginBannerConfig.getInstance().getClass();
                // Raises a stored integer counter by one, reading it with a default of 0.
                int tipShowCount = PrefsUtil.getInt("67BD9E91A154AB22", 0);
                PrefsUtil.putInt("67BD9E91A154AB22", tipShowCount + 1);
                View inflate = LayoutInflater.from(context).inflate(R.layout.layout_history_sync_menu, null);
                TextView textView = (TextView) inflate.findViewById(R.id.tip_textView);

                int themeIndex = ResourceUtil.themeIndex;
                // A 10 dp radius, converted to pixels, is used for all four corners of a solid
                // background whose colour is parsed from a hex string.
                int a = DimenUtil.dpToPx(10.0f);
                Drawable backgroundCorners = ResourceUtil.getRoundRectDrawable(a, a, a, a, Color.parseColor("#FF0D53FF"));
                textView.setBackground(backgroundCorners);

                textView.setText(HistoryLoginBannerConfig.getInstance().getSyncTipText());
                // The bubble is added as a layer and also registered with the window as its sync
                // menu view.
                historyWindow.addLayer(inflate);
                historyWindow.setHistorySyncMenu(inflate);
                // RemoveLayerTask, posted to ThreadManager thread 2, removes the same view after
                // 8000 ms.
                ThreadManager.postDelayed(2, new RemoveLayerTask(historyWindow, inflate), 8000L);
                HistoryStats.reportGuideBubbleShow();
            }
        }
    }
}
