package com.bririlin.ucipher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the vault id the key server handed out for a user and namespace, in the app's private
 * preferences, so later key audits know the cloud key is already saved.
 */
public class VaultIdResolver {
    private static final String PREFS_NAME = "ucipher_vault_id";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String keyOf(String userId, String namespace) {
        return namespace + "_" + userId;
    }

    /** The stored vault id of this user and namespace, or null when none is stored. */
    public static String resolveVaultId(Context context, String userId, String namespace) {
        if (context == null) {
            return null;
        }
        return prefs(context).getString(keyOf(userId, namespace), null);
    }

    /** Same as {@link #resolveVaultId(Context, String, String)}. */
    public static String getVaultId(Context context, String userId, String namespace) {
        return resolveVaultId(context, userId, namespace);
    }

    public static void storeVaultId(Context context, String userId, String namespace, String vaultId) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(keyOf(userId, namespace), vaultId).apply();
    }
}
