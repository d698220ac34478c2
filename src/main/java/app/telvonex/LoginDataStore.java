package app.telvonex;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;
import app.tellatra.FormDataStorage;
import app.sync.SyncLogger;
import app.sync2.BaseSyncStore;
import formmodel.LoginRecord;
import app.cms.PelreTo;
import com.uc.base.sync.SyncItem;
import com.bririlin.ucipher.VaultIdResolver;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.sync.SyncManager;

import java.util.List;

/**
 * Sync store for login records under table "quark_pwd"; getInstance returns the one shared
 * instance.
 */
public class LoginDataStore extends BaseSyncStore<LoginRecord> {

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
    public String getTableName() {
        return "quark_pwd";
    }

    @Override
    public String getDisplayName() {
        return "密码箱";
    }

    @Override
    public List<LoginRecord> getAllItems() {
        return FormDataStorage.getInstance().getCachedLogins();
    }

    @Override
    public void queryItems(ValueCallback<List<LoginRecord>> valueCallback) {
        FormDataStorage.getInstance().getAllLogins(valueCallback);
    }

    /**
     * Only the caller that flips the flag registers the handler; other calls return until reset
     * clears it.
     */
    @Override
    public void registerSync() {
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        handler = new FormDataSyncHandler();
        SyncManager.getInstance().registerHandler("quark_pwd", handler, new FormDataSyncConfig());
    }

    @Override
    public String buildSyncLog(List<SyncItem> list) {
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
        // A null record, or AiModelSupport disabled, returns without registering or uploading.
        if (!AiModelSupport.isEnabled() || record == null) {
            return;
        }
        // Registration runs first so a handler exists before the upload is scheduled.
        registerSync();
        SyncManager.getInstance().scheduleUpload(record);
    }

    private String cachedPassword;

    public String getPassword() {
        // An empty or null cache triggers a new derivation from the current account uid.
        if (TextUtils.isEmpty(cachedPassword)) {
            String uid = AccountManager.getInstance().getUid();
            cachedPassword = VaultIdResolver.deriveKey(AppContextHolder.getContext(), uid, "quark_pwd");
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
}
