/*
 * Routes Flutter method calls for saved form data, passwords and the manual host blacklist. Quick
 * reads and setting changes are answered inline on the calling thread. Blacklist edits, decryption
 * and removals are wrapped in Runnable tasks handed to ThreadManager.execute, and each task posts
 * its own reply. Password listing goes through a chain: storage fills UserPasswordCallback, which
 * schedules IconFiller to add icon paths before replying.
 */
package app.oblano;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.context2.AppContextHolder;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import app.tellatra.FormDataStorage;
import app.telvonex.FormDataSettingSync;
import app.telvonex.FormDataSyncHelper;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormSwitcher;

/**
 * [Form保存]
 */
public class FormDataMethodCallHandler implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        switch (call.method) {
            case "getLastCloudSyncTime":
                // The timestamp is looked up under the "quark_pwd" sync key and sent back as is.
                Long time = SyncManager.getInstance().getLastSyncTimestamp("quark_pwd");
                result.success(time);
                break;
            case "changeCloudSyncStatus":
                String value = call.argument("value");
                // Only the strings "1" and "true" enable sync; null, "0", "false" or anything else
                // disables it.
                boolean currentEnable = TextUtils.equals(value, "1") || TextUtils.equals(value, "true");

                SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.FORMDATA, currentEnable);

                FormDataSettingSync.pushFormDataSetting();

                EventDispatcher2.getInstance().sendNotification(NotificationIds.CLOUD_SYNC_STATUS_CHANGED);
                EventDispatcher.getInstance().sendMessage(MessageIds.FORM_DATA_SETTING_CHANGED);

                result.success(Boolean.TRUE);
                break;
            // Replies once the sync has been triggered.
            case "runCloudSync":
                FormDataSyncHelper.triggerAutoSyncIfNeeded(false, false);
                result.success(Boolean.TRUE);
                break;
            case "checkCloudSyncEnable":
                boolean isEnable = FormDataSyncHelper.canSync();
                result.success(isEnable);
                break;
            case "getManualBlacklist":
                // Blacklist work below goes through ThreadManager.execute, so this method returns
                // at once and the task replies later.
                ThreadManager.execute(new ManualBlacklistLoader(result));
                break;
            case "clearManualBlackHost":
                ThreadManager.execute(new ClearManualBlackHostTask(result));
                break;
            case "removeManualBlackHost":
                ThreadManager.execute(new RemoveManualBlackHostTask(call, result));
                break;
            case "removeManualBlackHosts":
                ThreadManager.execute(new RemoveManualBlackHostsTask(call, result));
                break;
            case "changeSaveFormManualEnable":
                String enable = call.argument("value");
                boolean isManualEnable = TextUtils.equals(enable, "1") || TextUtils.equals(enable, "true");

                // The flag is stored per uid and only when logged in, yet the settings message and
                // the true reply go out in every case.
                if (AccountManager.getInstance().isLoggedIn()) {
                    String uid = AccountManager.getInstance().getUid();
                    PrefsUtil.putBooleanIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_ENABLE_KEY" + uid, isManualEnable);
                }

                EventDispatcher.getInstance().sendMessage(MessageIds.FORM_DATA_SETTING_CHANGED);
                result.success(Boolean.TRUE);
                break;

            case "checkSaveFormManualEnable":
                boolean result1 = SaveFormSwitcher.isManualEnabled();
                result.success(result1);
                break;
            case "getUserPasswordWithoutDecrypt":
                String from = call.argument("from");
                String num = call.argument("num");

                // Missing or empty paging arguments default to offset 0 and count 10000, and a
                // non-numeric string makes parseInt throw NumberFormatException. For example, from
                // "20" with no num requests getLogins(20, 10000).
                int fromItem = !TextUtils.isEmpty(from) ? Integer.parseInt(from) : 0;
                int nums = !TextUtils.isEmpty(num) ? Integer.parseInt(num) : 10000;

                // No reply is sent here; UserPasswordCallback receives the rows and IconFiller
                // answers the result.
                FormDataStorage.getInstance().getLogins(fromItem, nums, new UserPasswordCallback(result));
                break;
            case "decryptPassword":
                ThreadManager.execute(new DecryptPasswordTask(call, result));
                break;
            case "removePasswords":
                ThreadManager.execute(new RemovePasswordsTask(call, result));
                break;
            case "removePassword":
                ThreadManager.execute(new RemovePasswordTask(call, result));
                break;
            // Unknown method names leave the result unanswered.
            default:
                break;
        }
    }
}
