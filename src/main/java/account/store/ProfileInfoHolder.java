package account.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.uc.base.account.service.account.AccountServiceLocator;
import com.uc.base.account.service.account.AccountStatsHandler;
import com.alrivik.feature.account.AccountStatsCollector;

import account.config.FeatureFlags;

import java.util.HashMap;

/**
 * Account key-value store backed by shared preferences. With migration enabled, the first
 * construction copies account data from the dynamic data store, then sets "has_migrate" so the
 * copy is not repeated.
 */
public class ProfileInfoHolder implements KeyValueStore {
    private final Context appContext;
    private final SharedPreferences preferences;

    public ProfileInfoHolder(Context context) {
        // Only the application context is held, so this long-lived store does not keep an activity
        // alive.
        appContext = context.getApplicationContext();
        preferences = SharedPreferencesUtils.getSharedPreferences(
                context,
                "5D026F976258C8865A8C4CC6861841FA"
        );
        // With migration off the flag is set anyway, so enabling migration later copies nothing.
        if (!FeatureFlags.isMigrationEnabled()) {
            preferences.edit().putBoolean("has_migrate", true).apply();
        } else if (!preferences.getBoolean("has_migrate", false)) {
            // One-time move of the account data from the secure data store into the preferences
            SharedPreferences sharedPreferences = preferences;
            HashMap hashMap = new HashMap();
            long startTime = System.currentTimeMillis();
            boolean isLogin = false;
            boolean success = true;
            try {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(appContext);
                IDynamicDataStoreComponent dynamicDataStoreComp = securityGuardManager.getDynamicDataStoreComp();
                String serviceTicket = readDynamicString(dynamicDataStoreComp, "service_ticket");
                // Login is judged by service_ticket alone. Without it, no other field is read or
                // copied.
                isLogin = !TextUtils.isEmpty(serviceTicket);
                if (isLogin) {
                    String uid = readDynamicString(dynamicDataStoreComp, "uid");
                    String nickname = readDynamicString(dynamicDataStoreComp, "nickname");
                    String gender = readDynamicString(dynamicDataStoreComp, "gender");
                    String unauditedAvatarUri = readDynamicString(dynamicDataStoreComp, "unaudited_avatar_uri");
                    String unauditedAvatarId = readDynamicString(dynamicDataStoreComp, "unaudited_avatar_id");
                    int avatarState = 0;
                    // An unreadable int falls back to 0, and the boolean reads below fall back to
                    // false.
                    try {
                        avatarState = dynamicDataStoreComp.getInt("avatar_state");
                    } catch (Exception ignored) {
                    }
                    String avatarUrl = readDynamicString(dynamicDataStoreComp, "avatar_url");
                    String avatarId = readDynamicString(dynamicDataStoreComp, "avatar_id");
                    String thirdPartyNickName = readDynamicString(dynamicDataStoreComp, "thirdPartyNickName");
                    String aliThirdPartyNickName = readDynamicString(dynamicDataStoreComp, "aliThirdPartyNickName");
                    String thirdPartyName = readDynamicString(dynamicDataStoreComp, "thirdPartyName");
                    String thirdPartyToken = readDynamicString(dynamicDataStoreComp, "thirdPartyToken");
                    String mobile = readDynamicString(dynamicDataStoreComp, "mobile");
                    boolean isTaoBaoBind = false;
                    try {
                        isTaoBaoBind = dynamicDataStoreComp.getBoolean("isTaoBaoBind");
                    } catch (Exception ignored) {
                    }
                    boolean isAliPayBind = false;
                    try {
                        isAliPayBind = dynamicDataStoreComp.getBoolean("isAliPayBind");
                    } catch (Exception ignored) {
                    }
                    String loginFrom = readDynamicString(dynamicDataStoreComp, "loginFrom");
                    String thirdPartyUid = readDynamicString(dynamicDataStoreComp, "third_party_uid");
                    String thirdPartyTokenValue = readDynamicString(dynamicDataStoreComp, "third_party_token");
                    String thirdPartyTokenExpiresIn = readDynamicString(dynamicDataStoreComp, "third_party_token_expires_in");
                    // Fields read as null are written as null, which removes those keys from the
                    // preferences.
                    SharedPreferences.Editor editor = sharedPreferences.edit().putString("service_ticket", serviceTicket).putString("uid", uid).putString("nickname", nickname).putString("gender", gender).putString("unaudited_avatar_uri", unauditedAvatarUri).putString("unaudited_avatar_id", unauditedAvatarId).putInt("avatar_state", avatarState).putString("avatar_url", avatarUrl).putString("avatar_id", avatarId).putString("thirdPartyNickName", thirdPartyNickName);
                    editor.putString("thirdPartyName", thirdPartyName).putString("aliThirdPartyNickName", aliThirdPartyNickName).putString("thirdPartyToken", thirdPartyToken).putString("mobile", mobile).putBoolean("isTaoBaoBind", isTaoBaoBind).putBoolean("isAliPayBind", isAliPayBind).putString("loginFrom", loginFrom).putString("third_party_uid", thirdPartyUid).putString("third_party_token", thirdPartyTokenValue).putString("third_party_token_expires_in", thirdPartyTokenExpiresIn).apply();
                }
                // If anything above throws, this is skipped and the migration runs again on the
                // next construction.
                sharedPreferences.edit().putBoolean("has_migrate", true).apply();
                try {
                    // Only service_ticket is removed from the dynamic store. A failure here still
                    // counts as success.
                    dynamicDataStoreComp.removeStringDDpEx("service_ticket", 0);
                } catch (Throwable ignored) {
                }
            } catch (Throwable migrateError) {
                // Any failure is logged and its message is reported, and result becomes "0".
                Log.e("AccountInfoStoreSPImpl", "doDataMigrate: ", migrateError);
                success = false;
                hashMap.put("error_msg", migrateError.getMessage());
            }
            // Elapsed milliseconds. A 42 ms run reports cost "42", with result and is_login as "1"
            // or "0".
            long cost = System.currentTimeMillis() - startTime;
            hashMap.put("result", success ? "1" : "0");
            hashMap.put("is_login", isLogin ? "1" : "0");
            hashMap.put("cost", String.valueOf(cost));
            AccountStatsHandler statsHandler = AccountServiceLocator.getStatsHandler();
            // Without a stats handler the event is dropped. The handler must be an
            // AccountStatsCollector, or the cast throws.
            if (statsHandler != null) {
                ((AccountStatsCollector) statsHandler).recordEvent("do_data_migrate", hashMap);
            }
        }
    }

    /**
     * Any read error yields null. For service_ticket, that means logged out.
     */
    private String readDynamicString(IDynamicDataStoreComponent dynamicDataStoreComponent, String key) {
        try {
            return dynamicDataStoreComponent.getStringDDpEx(key, 0);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public void putInt(String prefKey, int prefValue) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putInt(prefKey, prefValue).apply();
    }

    @Override
    public boolean getBoolean(String prefKey) {
        // Missing keys read as false here, 0 in getInt and null in getString.
        return preferences.getBoolean(prefKey, false);
    }

    @Override
    public int getInt(String prefKey) {
        return preferences.getInt(prefKey, 0);
    }

    @Override
    public String getString(String prefKey) {
        return preferences.getString(prefKey, null);
    }

    @Override
    public void putBoolean(String prefKey, boolean prefValue) {
        preferences.edit().putBoolean(prefKey, prefValue).apply();
    }

    @Override
    public boolean putString(String prefKey, String prefValue) {
        preferences.edit().putString(prefKey, prefValue).apply();
        // Always true, because apply() gives no write result.
        return true;
    }

    public void clearAll() {
        SharedPreferences sharedPreferences = preferences;
        // commit() writes synchronously, unlike the apply() calls elsewhere.
        sharedPreferences.edit().clear().commit();
        // Restores the flag after clearing, or the next construction would migrate again.
        sharedPreferences.edit().putBoolean("has_migrate", true).commit();
    }

    public void remove(String prefKey) {
        preferences.edit().remove(prefKey).apply();
    }

    /** Forgets the kept profile (after the ticket went invalid); same as clearAll. */
    public void clearProfileInfo() {
        clearAll();
    }
}
