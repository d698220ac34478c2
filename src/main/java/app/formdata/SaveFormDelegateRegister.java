/*
 * Runs a one-time migration of saved passwords from the web core into FormDataStorage on a
 * background task. The migration waits for web core init, a logged-in account and a first-time
 * preference flag. If the web core is not ready yet, the task only sets pendingRetry, and
 * retryPendingMigration later reruns it. The callback always gets false once the task finishes its
 * checks. When a migration starts, FormDataMigrationCallback may later send true after saving the
 * data, so the callback can receive both values.
 */
package app.formdata;

import android.webkit.ValueCallback;

import com.uc.webview.export.extension.StorageUtils;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

import app.saveform.SaveFormLog;

public class SaveFormDelegateRegister {
    /**
     * Set once and never cleared, so the singleton attempts the migration at most once per
     * process.
     */
    private boolean migrationStarted = false;
    /**
     * True when the last attempt found the web core unready; it decides whether
     * retryPendingMigration reruns the task.
     */
    private boolean pendingRetry = false;

    SaveFormDelegateRegister(FormDataUtils formDataUtils) {
    }

    private static class SingletonHolder {
        /**
         * Created lazily the first time the holder class is loaded by getInstance.
         */
        private static final SaveFormDelegateRegister instance = new SaveFormDelegateRegister(null);

        static SaveFormDelegateRegister getInstance() {
            return instance;
        }
    }

    public static SaveFormDelegateRegister getInstance() {
        return SingletonHolder.getInstance();
    }

    public void dataMigrationIfNeed(ValueCallback<Boolean> valueCallback) {
        ThreadManager.post(2, () -> {
            try {
                if (!RuntimeSettings.isInitWebCoreFinish) {
                    pendingRetry = true;
                    // Returns without invoking the callback; the answer only comes through a later
                    // retryPendingMigration.
                    return;
                }
                pendingRetry = false;
                SaveFormLog.log("SaveFormDelegateRegister dataMigrationIfNeed");
                if (AccountManager.getInstance().isLoggedIn() && !migrationStarted) {
                    migrationStarted = true;
                    SaveFormLog.log("SaveFormDelegateRegister dataMigrationIfNeed compare");
                    // Defaults to true, so a fresh install counts as a first migration.
                    boolean isFirstTimeMigration = PrefsUtil.getBooleanIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MIGRATION_FIRST_TIME_KEY", true);
                    if (isFirstTimeMigration) {
                        SaveFormLog.log("SaveFormDelegateRegister dataMigrationIfNeed first");
                        StorageUtils.getAllUsernamePassword(AppContextHolder.getContext(), new FormDataMigrationCallback(valueCallback));
                        // The flag is cleared right after the request is made, without waiting for
                        // the migration's result, so a failed migration is not retried.
                        PrefsUtil.putBooleanIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MIGRATION_FIRST_TIME_KEY", false);
                        // Answers false at once; the true result, if any, arrives separately
                        // through FormDataMigrationCallback.
                        valueCallback.onReceiveValue(false);
                        return;
                    }
                }
            } catch (Exception exception) {
                SaveFormLog.log("SaveFormDelegateRegister dataMigrationIfNeed error: " + exception);
            }
            // Reached when not logged in, already started, not a first run, or after a logged
            // exception.
            valueCallback.onReceiveValue(false);
        });
    }

    public void retryPendingMigration(ValueCallback<Boolean> callback) {
        if (pendingRetry) {
            dataMigrationIfNeed(callback);
        } else {
            // With no pending retry the callback is answered with false without posting anything.
            callback.onReceiveValue(false);
        }
    }
}
