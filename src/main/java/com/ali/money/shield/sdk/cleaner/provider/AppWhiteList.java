/*
 * Reads the app whitelist table through the content resolver. The row count is queried once and
 * cached in a static field, so later checks skip the provider. A lookup by package name first
 * consults that count and returns null without querying when there are no rows; otherwise it maps
 * the first matching row into an IntPair.
 */
package com.ali.money.shield.sdk.cleaner.provider;

import android.content.Context;
import android.database.Cursor;

import app.packagesize.IntPair;

public class AppWhiteList {
	/**
	 * -1 means not yet counted. A null or empty count cursor leaves it at -1, so the next call
	 * queries again, while a failed query pins it to 0.
	 */
	private static int whiteListCount = -1;

	public static final String[] whiteListColumns = new String [] {
		"_id", "pkg_name", "app_clean_type", "app_clean_protected", "app_clean_warning",
		"retain_1", "retain_2",
	};

	public static boolean hasWhiteListEntries(Context context) {
		if (whiteListCount >= 0) {
			return isWhiteListCountPositive();
		}

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					CleanerProvider.APP_WHITE_LIST_URI,
					new String[] {"COUNT(1)"},
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				whiteListCount = cursor.getInt(0);
			}
		} catch (Throwable e) {
			whiteListCount = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isWhiteListCountPositive();
	}

	public static boolean isWhiteListCountPositive() {
		return whiteListCount > 0;
	}

	public static IntPair findWhiteListEntry(Context context, String packageName) {
		if (!hasWhiteListEntries(context)) return null;
		if (packageName == null) return null;

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					CleanerProvider.APP_WHITE_LIST_URI,
					whiteListColumns,
					"pkg_name=?", new String[]{packageName}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Only the first matching row is read; further rows for the same package are
				// ignored.
				int appCleanType = cursor.getInt(cursor.getColumnIndex("app_clean_type"));
				int appCleanProtected = cursor.getInt(cursor.getColumnIndex("app_clean_protected"));
				int appCleanWarning = cursor.getInt(cursor.getColumnIndex("app_clean_warning"));
				String retain1 = cursor.getString(cursor.getColumnIndex("retain_1"));
				int retain2 = cursor.getInt(cursor.getColumnIndex("retain_2"));
				return new IntPair(packageName, appCleanType, appCleanProtected, appCleanWarning, retain1, retain2);
			}
		} catch (Throwable e) {
			// a failed query is treated as no entry
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
}
