package app.telvonex;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import app.tellatra.FormDataStorage;
import app.sync.SyncLogger;
import app.sync.callback.SyncCallback;
import com.alrivik.sync.model.SyncStoreManager;
import com.ucweb.common.util.thread.ThreadManager;
import syncbase.FlutterBridge;
import formmodel.LoginRecord;
import app.cms.PelreTo;
import com.uc.base.sync.SyncItem;
import com.bririlin.ucipher.VaultIdResolver;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync store for login records under table "quark_pwd"; getInstance returns the one shared
 * instance.
 */
public class LoginDataStore extends FlutterBridge<LoginRecord> {

    LoginDataStore(ConstructorMarker marker) {
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialisation creates it once.
     */
    static class SingletonHolder {
        static LoginDataStore instance = new LoginDataStore(null);
    }

    public static LoginDataStore getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public String getBizId() {
        return "quark_pwd";
    }

    @Override
    public String getDisplayName() {
        return "密码箱";
    }

    @Override
    public List<LoginRecord> getItems() {
        return FormDataStorage.getInstance().getCachedLogins();
    }

    @Override
    public void loadItems(ValueCallback<List<LoginRecord>> valueCallback) {
        FormDataStorage.getInstance().getAllLogins(valueCallback);
    }

    /**
     * Only the caller that flips the flag registers the handler; other calls return until reset
     * clears it.
     */
    @Override
    public void register() {
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        adapter = new FormDataSyncHandler();
        SyncManager.getInstance().registerHandler("quark_pwd", adapter, new FormDataSyncConfig());
    }

    @Override
    public String buildLogText(List<SyncItem> list) {
        // Returns an empty string unless both the ulog switch and the CMS flag (default false) are
        // on.
        if (!SyncLogger.isUlogEnabled() || !PelreTo.getBoolean("cms_form_data_sync_ulog_switch", false)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (SyncItem syncItem : list) {
            // Null items and items whose data is not a LoginRecord are skipped, so an empty list
            // yields "".
            if (syncItem != null && syncItem.getData() instanceof LoginRecord) {
                LoginRecord loginRecord = (LoginRecord) syncItem.getData();
                sb.append(", url = ");
                sb.append(loginRecord.getUrl());
                sb.append(" , username = ");
                sb.append(loginRecord.getUsername());
                sb.append(", type = ");
                sb.append(syncItem.getType());
                sb.append(" ,syncId = ");
                sb.append(loginRecord.getSyncId());
            }
        }
        return sb.toString();
    }

    public void saveItem(LoginRecord record) {
        // A null record, or form-data sync not allowed, returns without registering or uploading.
        if (!FormDataSyncHelper.isFormDataSyncAllowed() || record == null) {
            return;
        }
        // Registration runs first so a handler exists before the upload is scheduled.
        register();
        SyncManager.getInstance().scheduleUpload(record);
    }

    private String cachedPassword;

    public String getPassword() {
        // An empty or null cache triggers a new derivation from the current account uid.
        if (TextUtils.isEmpty(cachedPassword)) {
            String uid = AccountManager.getInstance().getUid();
            cachedPassword = VaultIdResolver.resolveVaultId(AppContextHolder.getContext(), uid, "quark_pwd");
        }
        // A null result is stored as "", so the next call derives again.
        if (cachedPassword == null) {
            cachedPassword = "";
        }
        return cachedPassword;
    }

    /**
     * Clears the cache and the registration flag, so later calls re-derive and re-register.
     */
    public void reset() {
        cachedPassword = "";
        registered.set(false);
    }
    /** Callbacks of the sync runs started by addSyncCallback, told when the run ends. */
    private final List<SyncCallback> pendingCallbacks = new ArrayList<>();

    public String getUserId() {
        return AccountManager.getInstance().getUid();
    }

    /**
     * Starts a password-box sync run (a pull of the cloud data; the adapter uploads the local
     * changes after it) and tells the callback how it ended, as HistorySyncManager.sync does.
     */
    public void addSyncCallback(SyncCallback callback) {
        register();
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
        }
        SyncManager.getInstance().pullCloudData("quark_pwd");
    }

    /** Called by FormDataSyncHandler when a sync run ends. */
    public void onSyncFinished(boolean success) {
        List<SyncCallback> callbacks;
        synchronized (pendingCallbacks) {
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        ThreadManager.post(2, () -> {
            for (SyncCallback callback : callbacks) {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onError();
                }
            }
        });
    }

    /**
     * A cloud record met while merging is queued for upload, so the cloud copy is replaced
     * (as QuaraVexManager.deleteSyncItem does for the ad-mark business).
     */
    public void removeCloudItem(LoginRecord record) {
        if (record == null) {
            return;
        }
        register();
        SyncManager.getInstance().scheduleUpload(record);
    }

    /** On logout: drops the synced copies of this business and the derived password. */
    public void clear() {
        SyncStoreManager.getInstance().clearStore("quark_pwd");
        reset();
    }
}
