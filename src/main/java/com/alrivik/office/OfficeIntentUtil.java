/*
 * Helpers that prepare the launch of the office viewer. One checks the file database for a
 * cloud-uploaded record of a path. The other copies an incoming intent into a new one that holds
 * only the office extras, the URI grant flags and a resolved file URI.
 */
package com.alrivik.office;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import app.filedb.DatabaseManager;
import app.filedb.FileDatabase;
import app.util5.StringUtils2;

import com.alrivik.feature.account.AccountManager;

import java.util.List;
import java.util.Map;

public class OfficeIntentUtil {
    /**
     * Only these URI-grant flags are carried over. Every other flag of the original intent is
     * dropped.
     */
    private static final int[] copiedFlags = {
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION,
    };

    /**
     * Returns true when the file database has at least one row whose FILE_PATH equals path and
     * whose I_CLOUD is 1. A blank path or a logged-out user returns false without opening the
     * database.
     */
    public static boolean hasUploadedToCloud(String path) {
        if (StringUtils2.isBlank(path)) {
            return false;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return false;
        }
        final String[] columns = {
                "FILE_PATH",
                "I_CLOUD"
        };
        final String selection = "FILE_PATH=? AND I_CLOUD=?";
        // Selection arguments are bound as strings, so the flag is passed as "1".
        final String[] selectionArgs = {
                path,
                1 + ""
        };
        List<Map<String, Object>> list = ((FileDatabase)DatabaseManager.getInstance().acquire()).queryRaw(columns, selection, selectionArgs, null, "MODIFIED_TIME", null);
        // Pairs with the acquire call in the query line above.
        DatabaseManager.getInstance().release();
        return !list.isEmpty();
    }

    /**
     * Builds a fresh intent, so the original's action, data and unlisted extras are not forwarded.
     * A missing string extra is put as null, and a missing boolean extra as false.
     */
    public static Intent copyIntent(Intent originalIntent) {
        Intent officeIntent = new Intent();

        for (int flag : copiedFlags) {
            // A flag is kept only when all of its bits are set in the original flags.
            if ((originalIntent.getFlags() & flag) == flag) {
                officeIntent.addFlags(flag);
            }
        }
        String filePath = originalIntent.getStringExtra("office_file_path");
        if (StringUtils2.isBlank(filePath)) {
            filePath = originalIntent.getStringExtra("office_file_path");
        }
        officeIntent.putExtra("office_file_path", filePath);

        officeIntent.putExtra("office_file_source", originalIntent.getStringExtra("office_file_source"));
        officeIntent.putExtra("office_is_copy_file", originalIntent.getBooleanExtra("office_is_copy_file", false));

        String fileUri = originalIntent.getStringExtra("office_file_uri");
        // The URI falls back first to the intent data, then to EXTRA_STREAM for ACTION_SEND
        // shares. If all of these are empty, a null or blank value is stored.
        if (StringUtils2.isBlank(fileUri)) {
            fileUri = originalIntent.getDataString();
            // 其他 app 分享过来的文档
            if (StringUtils2.isBlank(fileUri) && Intent.ACTION_SEND.equals(originalIntent.getAction())) {
                Uri uri = originalIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri != null) {
                    fileUri = uri.toString();
                }
            }
        }
        officeIntent.putExtra("office_file_uri", fileUri);
        // Without a passed start time, the current elapsedRealtime is used, so timing counts from
        // this copy.
        officeIntent.putExtra("office_start_time", originalIntent.getLongExtra("office_start_time", SystemClock.elapsedRealtime()));
        officeIntent.putExtra("handled_office_install", originalIntent.getBooleanExtra("handled_office_install", false));
        officeIntent.putExtra("office_entry", originalIntent.getStringExtra("office_entry"));

        // Copied only when present, so UCOfficePreActivity can tell an explicit style from an
        // absent one and fall back to remote config.
        if (originalIntent.hasExtra("style")) {
            officeIntent.putExtra("style", originalIntent.getIntExtra("style", 2));
        }
        if (originalIntent.hasExtra("custom_bottom_bar_style")) {
            officeIntent.putExtra("custom_bottom_bar_style", originalIntent.getStringExtra("custom_bottom_bar_style"));
        }

        return officeIntent;
    }
}
