/*
 * Pins a home-screen shortcut that opens a given URL in MainActivity, unless a matching shortcut
 * already exists. addShortcutIfSupported checks the parameters and pin support. It then either
 * posts addDesktopShortcut through ThreadManager or shows a dialog that leads to permission
 * settings. addDesktopShortcut loads the icon from a file, resource or web URL, builds the
 * shortcut and asks the launcher to pin it. One shared broadcast receiver, guarded by a lock on
 * the class with a registration flag and a pending-request count, shows a toast for each confirmed
 * pin and is unregistered once nothing is pending.
 */
package com.alrivik.util.system.shortcut;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.MainActivity;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.study.shortcut.desktop.permission.ShortcutPermissionAdapterHelper;
import com.alrivik.ui.prodialog.ProDialogBuilder;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.packageinfo.PackageInfoHelper;
import app.util5.Md5Utils;
import app.util5.StringUtils2;

import java.net.URLEncoder;
import java.util.List;

/**
 * 桌面Shortcut辅助类
 */
public final class ShortcutHelper {
  /**
   * Single receiver shared by every pin request; receiverRegistered tracks whether it is currently
   * registered, so it is registered at most once at a time.
   */
  private static final BroadcastReceiver shortcutReceiver;
  private static boolean receiverRegistered = false;
  /**
   * Pin requests issued but not yet confirmed by a broadcast; read and changed only while holding
   * the lock on ShortcutHelper.class.
   */
  private static int pendingRequests = 0;

  static {
    defaultFlag = 0;
    shortcutReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Delays the toast and the bookkeeping by 500 ms after the launcher's success broadcast.
        ThreadManager.postDelayed(2, new Runnable() {
          @Override
          public void run() {
            ToastManager.getInstance().showToast("桌面快捷方式添加成功", 0);
            // Uses the same lock as the registration block in addDesktopShortcut, so the count and
            // the flag change together. Example: two requests raise the count to 2. The first
            // broadcast drops it to 1 and keeps the receiver; the second drops it to 0 and
            // unregisters it.
            synchronized (ShortcutHelper.class) {
              // Keeps the count from going negative if a broadcast arrives with nothing pending.
              if (pendingRequests > 0) {
                pendingRequests--;
              }
              if (receiverRegistered && pendingRequests == 0) {
                AppContextHolder.getAppContext().unregisterReceiver(ShortcutHelper.getShortcutReceiver());
                ShortcutHelper.setReceiverRegistered(false);
              }
            }
          }
        }, 500L);
      }
    };
  }

  public static void addDesktopShortcut(ShortcutParams params) {
    // The id depends only on the label and the app key, so two shortcuts with the same label get
    // the same id, and hasShortcut then reports the second as already present.
    String shortcutId = Md5Utils.stringMd5Utf8(params.label + AppContextHolder.getAppKey());
    if (hasShortcut(AppContextHolder.getAppContext(), shortcutId, params.targetUrl)) {
      ThreadManager.post(2, new Runnable() {
        @Override
        public void run() {
          ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_add_desktop_succ_dialog_has_exist), 0);
        }
      });
      return;
    }
    IconCompat icon = null;
    // An empty iconUrl, or one with any other scheme, leaves icon null, and the request ends at
    // the failure toast below.
    if (!TextUtils.isEmpty(params.iconUrl)) {
      if (params.iconUrl.startsWith("file://")) {
        try {
          String path = params.iconUrl.replace("file://", "");
          Bitmap bitmap = BitmapFactory.decodeFile(!path.startsWith("/") ? "/" + path : path);
          if (bitmap != null) {
            icon = IconCompat.createWithBitmap(bitmap);
          }
        } catch (Exception ignored) {
        }
      } else if (params.iconUrl.startsWith("resource://")) {
        String resPath = params.iconUrl.replace("resource://", "");
        try {
          Bitmap bitmap = ResourceUtil.getBitmap(resPath);
          if (bitmap != null) {
            icon = IconCompat.createWithBitmap(bitmap);
          }
        } catch (Exception e) {
        }
      } else if (params.iconUrl.startsWith("http://") || params.iconUrl.startsWith("https://")) {
        try {
          // get() blocks the calling thread until Glide finishes; a load error throws, is
          // swallowed, and leaves icon null.
          Bitmap bitmap = Glide.with(AppContextHolder.getAppContext())
              .asBitmap()
              .load(params.iconUrl)
              .submit()
              .get();
          if (bitmap != null) {
            icon = IconCompat.createWithBitmap(bitmap);
          }
        } catch (Exception ignored) {
        }
      }
    }
    if (icon == null) {
      ToastManager.getInstance().showToast("创建桌面快捷方式失败", 0);
      return;
    }
    ShortcutInfoCompat.Builder shortcutBuilder = new ShortcutInfoCompat.Builder(AppContextHolder.getAppContext(), shortcutId)
        .setIcon(icon)
        .setShortLabel(params.label);
    // Opening the shortcut sends ACTION_VIEW to MainActivity with the target URL as data.
    Intent shortcutIntent = new Intent(AppContextHolder.getAppContext(), MainActivity.class);
    shortcutIntent.setAction(Intent.ACTION_VIEW);
    shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
    shortcutIntent.setData(Uri.parse(params.targetUrl));
    ShortcutInfoCompat builder = shortcutBuilder
        .setIntent(shortcutIntent)
        .build();
    // Registers the receiver before the pin is requested, so the success broadcast has a listener.
    // It also counts this request, which keeps the receiver registered until the count returns to
    // zero.
    synchronized (ShortcutHelper.class) {
      if (!receiverRegistered) {
        AppContextHolder.getAppContext().registerReceiver(shortcutReceiver, new IntentFilter("com.bririlin.browser.shortcut.create_receiver"));
        receiverRegistered = true;
      }
      pendingRequests++;
    }

    Intent receiverIntent = new Intent("com.bririlin.browser.shortcut.create_receiver");
    // Request code 0 and one fixed action make every request share the same PendingIntent, so
    // confirmations are told apart only by the count, not per shortcut.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContextHolder.getAppContext(), 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // The launcher may ask the user to confirm; the IntentSender fires only after the shortcut is
    // actually pinned.
    ShortcutManagerCompat.requestPinShortcut(AppContextHolder.getAppContext(), builder, pendingIntent.getIntentSender());
  }

  static BroadcastReceiver getShortcutReceiver() {
    return shortcutReceiver;
  }

  static void setReceiverRegistered(boolean registered) {
    receiverRegistered = registered;
  }

  /**
   * Set to 0 in the static initializer.
   */
  public static final int defaultFlag;

  /**
   * Returns true when a matching shortcut already exists. From API 26, only the ids of pinned
   * shortcuts are compared and url is ignored. Below that, rows in the foreground launcher's
   * favorites table must match a title and an intent that carries the encoded url.
   */
  public static boolean hasShortcut(Context context, String shortcutId, String url) {
    if (Build.VERSION.SDK_INT >= 26) {
      // "shortcut" is the ShortcutManager service name, the value of Context.SHORTCUT_SERVICE.
      for (ShortcutInfo shortcutInfo : ((ShortcutManager) AppContextHolder.getSystemService("shortcut")).getPinnedShortcuts()) {
        if (shortcutInfo.getId().equals(shortcutId)) {
          return true;
        }
      }
      return false;
    }
    // Older systems: find the launcher in the foreground and look through its favorites provider
    String launcherPackage;
    Cursor cursor = null;
    if (context != null) {
      List<String> launchers = ScreenMetrics.systemDelegate.getLaunchers(context);
      String topLauncher = null;
      if (launchers != null && !launchers.isEmpty()) {
        try {
          // Running tasks come most recent first, so a lower index means the launcher was used
          // more recently.
          List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
          // For each launcher, its first task whose top and base activities both belong to it is
          // taken, and it replaces the current pick only if its index is lower. Example: launcher
          // A at index 3 and launcher B at index 1 gives B.
          int bestTaskIndex = -1;
          for (String launcher : launchers) {
            if (runningTasks == null) {
              continue;
            }
            int taskIndex = 0;
            for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
              if (taskInfo.topActivity.getPackageName().equals(launcher)
                  && taskInfo.baseActivity.getPackageName().equals(launcher)
                  && (bestTaskIndex == -1 || taskIndex < bestTaskIndex)) {
                topLauncher = launcher;
                bestTaskIndex = taskIndex;
                break;
              }
              taskIndex++;
            }
          }
        } catch (Exception ignored) {
        }
      }
      // Null when no candidate launcher was found, which makes the method return false.
      launcherPackage = topLauncher;
    } else {
      launcherPackage = null;
    }
    boolean titleMatched = false;
    if (launcherPackage != null) {
      Uri favoritesUri;
      if (launcherPackage == "") {
        favoritesUri = null;
      } else if (launcherPackage.equals("com.android.launcher")) {
        favoritesUri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
      } else if (launcherPackage.equals("com.motorola.blur.home")) {
        favoritesUri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
      } else {
        String authority = null;
        try {
          PackageInfo packageInfo = PackageInfoHelper.getPackageInfo2(launcherPackage, 8);
          if (packageInfo != null && packageInfo.providers != null && packageInfo.providers.length > 0) {
            ProviderInfo[] providerInfoArr = packageInfo.providers;
            ProviderInfo providerInfo = null;
            // For these two packages, the provider whose authority equals the package name is
            // preferred.
            if (StringUtils2.equalsNullSafe(launcherPackage, "com.baidu.launcher")) {
              for (int i = 0; i < providerInfoArr.length; i++) {
                if (providerInfoArr[i] != null && StringUtils2.equalsNullSafe("com.baidu.launcher", providerInfoArr[i].authority)) {
                  providerInfo = providerInfoArr[i];
                  break;
                }
              }
            } else if (StringUtils2.equalsNullSafe(launcherPackage, "com.baidu.home2")) {
              for (int i = 0; i < providerInfoArr.length; i++) {
                if (providerInfoArr[i] != null && StringUtils2.equalsNullSafe("com.baidu.home2", providerInfoArr[i].authority)) {
                  providerInfo = providerInfoArr[i];
                  break;
                }
              }
            }
            if (providerInfo == null) {
              int i = 0;
              while (true) {
                if (i >= providerInfoArr.length) {
                  break;
                }
                // A provider qualifies when it is exported, its read permission contains
                // READ_SETTINGS, and its write permission is blank or contains WRITE_SETTINGS; the
                // first one that qualifies is taken. A null entry throws here and is caught, which
                // leaves authority null.
                if (StringUtils2.isBlank(providerInfoArr[i].readPermission) || !providerInfoArr[i].exported || !providerInfoArr[i].readPermission.contains("READ_SETTINGS") || !StringUtils2.isBlank(providerInfoArr[i].writePermission) && !providerInfoArr[i].writePermission.contains("WRITE_SETTINGS")) {
                  i++;
                } else {
                  providerInfo = providerInfoArr[i];
                  break;
                }
              }
            }
            if (providerInfo == null) {
              // With no match, falls back to the launcher's first provider; a null first entry
              // leaves authority null.
              providerInfo = providerInfoArr[0];
            }
            if (providerInfo != null) {
              authority = providerInfo.authority;
            }
          }
        } catch (Exception e) {
          Logger2.e(e.toString());
          authority = null;
        }
        if (StringUtils2.isBlank(authority)) {
          favoritesUri = Uri.parse("content://" + launcherPackage + ".settings/favorites?notify=true");
        } else {
          Uri pandaHomeUri = null;
          // These two packages keep their favorites under an extra favorites1 path segment.
          if (!StringUtils2.isBlank(launcherPackage) && StringUtils2.equalsNullSafe(launcherPackage, "com.nd.android.pandahome2") || StringUtils2.equalsNullSafe(launcherPackage, "com.nd.android.smarthome")) {
            pandaHomeUri = Uri.parse("content://" + authority + "/favorites1/favorites/?notify=true");
          }
          favoritesUri = pandaHomeUri == null ? Uri.parse("content://" + authority + "/favorites?notify=true") : pandaHomeUri;
        }
      }
      ContentResolver contentResolver = context.getContentResolver();
      try {
        // Reads every column of every favorites row; a null cursor or any exception ends in false.
        cursor = contentResolver.query(favoritesUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          boolean intentMatched = false;
          int titleColumnIndex = cursor.getColumnIndex("title");
          int intentColumnIndex = cursor.getColumnIndex("intent");
          do {
            String title = cursor.getString(titleColumnIndex);
            String intentText = cursor.getString(intentColumnIndex);
            String urlParam = "openurl=" + URLEncoder.encode(URLEncoder.encode(url));
            if ((shortcutId == null && title == null) || (title != null && title.equals(shortcutId))) {
              titleMatched = true;
            }
            if ((intentText == null && urlParam == null) || (intentText != null && intentText.contains(urlParam) && intentText.contains("com.MelvaLor.intent.action.INVOKE"))) {
              intentMatched = true;
            }
            // Both flags keep their value across rows, so the title and the intent can match on
            // different rows.
            if (titleMatched && intentMatched) {
              cursor.close();
              return true;
            }
          } while (cursor.moveToNext());
        }
      } catch (Exception ignored) {
      } finally {
        // Runs on every exit path, including after the early return above.
        if (cursor != null) {
          try {
            cursor.close();
          } catch (Exception ignored) {
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns false when any parameter is empty or pinning is not supported. Otherwise it returns
   * true at once, before any shortcut exists, whether the request was posted or the permission
   * dialog was shown.
   */
  public static boolean addShortcutIfSupported(ShortcutParams params) {
    if (TextUtils.isEmpty(params.label) || TextUtils.isEmpty(params.targetUrl) || TextUtils.isEmpty(params.iconUrl)) {
      return false;
    }
    boolean supported = ShortcutManagerCompat.isRequestPinShortcutSupported(AppContextHolder.getAppContext());
    if (!supported) {
      return false;
    }
    if (ShortcutPermissionAdapterHelper.hasShortcutPermission(AppContextHolder.getActivityContext())) {
      // The pin request runs later through ThreadManager, so icon loading and the result toasts
      // happen after this method returns.
      ThreadManager.post(0, () -> addDesktopShortcut(params));
    } else {
      ProDialogBuilder dialogBuilder = new ProDialogBuilder(AppContextHolder.getActivityContext());
      dialogBuilder.setDialogTitle("打开桌面快捷方式权限");
      dialogBuilder.setContentText("该手机系统自动关闭了桌面快捷方式权限，为保证正常使用，需要在设置中开启哦～");
      dialogBuilder.setButtonTexts(
          ResourceUtil.getString(R.string.system_alert_window_permission_dialog_yes_button),
          ResourceUtil.getString(R.string.system_alert_window_permission_dialog_no_button));
      // The yes button leads only to permission settings; this path never calls
      // addDesktopShortcut.
      dialogBuilder.setOnClickListener(new ShortcutDialogClickListener(params));
      dialogBuilder.show();
    }
    return true;
  }

  /**
   * Builds a VIEW intent for url to MainActivity with the BROWSABLE category, whereas pinned
   * shortcuts use DEFAULT.
   */
  public static Intent buildViewIntent(Context context, String url, boolean flag) {
    Intent intent = new Intent(AppContextHolder.getAppContext(), MainActivity.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.setData(Uri.parse(url));
    return intent;
  }

  public static class ShortcutParams {
    public String label;

    public String targetUrl;

    public String iconUrl;

  }
}
