/*
 * Reads a launcher's favorites content provider row by row and looks for a row whose title equals
 * this app's label, which getAppLabel supplies. That row's shortcutPermission value decides the
 * result. Any missing resolver or cursor, exception or unmatched row gives 2.
 */
package app.launcher2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LauncherShortcutChecker {

  /**
   * 在启动器中查询本应用快捷方式的 shortcutPermission
   *
   * @param context 上下文
   * @return shortcutPermission 为 1 或 17 时返回 -1；16 返回 0；18 返回 1；其余情况返回 2
   */
  public static int checkShortcutPermission(@NonNull Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    if (contentResolver == null) {
      return 2;
    }
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(
          Uri.parse("content://com.bbk.launcher2.settings/favorites"),
          null, null, null, null);
      if (cursor == null) {
        return 2;
      }

      // Rows whose value is not 1, 16, 17 or 18 do not end the scan, so a later row with the same
      // title can still decide the result.
      while (cursor != null && cursor.moveToNext()) {
        String title = cursor.getString(
            cursor.getColumnIndexOrThrow("title"));
        if (TextUtils.isEmpty(title)) {
          continue;
        }
        // The label is looked up again for each row. A null label matches nothing. The "" returned
        // on a lookup failure cannot match either, because empty titles are skipped above.
        if (!title.equals(getAppLabel(context))) {
          continue;
        }
        int flags = cursor
            .getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));

        if (flags == 1 || flags == 17) {
          return -1;
        } else if (flags == 16) {
          return 0;
        } else if (flags == 18) {
          return 1;
        }
      }
    } catch (Exception e) {
      // Errors such as a missing column from getColumnIndexOrThrow or a refused query fall through
      // to return 2.
      e.getMessage();
    } finally {
      // Runs on every path, including the early returns inside the loop.
      if (cursor != null) {
        cursor.close();
      }
    }
    return 2;
  }

  private static String getAppLabel(Context context){
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(
          context.getApplicationContext().getPackageName(),
          0);
      return packageInfo == null? null : packageInfo.applicationInfo.loadLabel(pm).toString();
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }

}
