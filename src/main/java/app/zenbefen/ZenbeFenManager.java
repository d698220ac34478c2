/*
 * Shows a dialog asking a logged-in user to turn on cloud sync for bookmarks, wallpaper or
 * bookshelf. Each type is shown at most once per session, tracked by in-memory flags, and at most
 * displayCount times per account, tracked by a persisted counter. Accepting enables the setting
 * locally, uploads it, shows a toast and sends a type-specific event. Each display, accept and
 * close is recorded through CloudAssetsStats.
 */
package app.zenbefen;

import android.widget.TextView;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.stat.cloudassets.CloudAssetsStats;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.guide.cms.ZenbeFenConfigProvider;
import com.alrivik.feature.newcloudsync.guide.cms.ZenbeFenData;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

public class ZenbeFenManager {
  /**
   * In-memory per-type flags that block repeat dialogs until resetShownFlags is called; the
   * persisted counts are a separate limit.
   */
  private boolean bookmarkShown = false;
  private boolean wallpaperShown = false;
  private boolean bookshelfShown = false;

  /**
   * The holder class is initialised only on first use, and JVM class initialisation makes the
   * single instance creation thread-safe.
   */
  private static class ZenbeFenManagerHolder {
    private static final ZenbeFenManager instance = new ZenbeFenManager(null);

    static ZenbeFenManager getInstance() {
      return instance;
    }
  }

  /**
   * The token argument is ignored.
   */
  ZenbeFenManager(ZenbeFenToken token) {}

  public static ZenbeFenManager getInstance() {
    return ZenbeFenManagerHolder.getInstance();
  }

  /**
   * Joins a fixed per-type prefix with the current uid, so every account has its own display count
   * for each type.
   */
  private String buildCountKey(SyncSettingType settingType) {
    String uId = AccountManager.getInstance().getUid();
    if (settingType == SyncSettingType.BOOKMARK) {
      return "D88A6B002312A9E2" + uId;
    }
    if (settingType == SyncSettingType.WALLPAPER) {
      return "FC33DF4DA829B876" + uId;
    }
    if (settingType == SyncSettingType.BOOKSHELF) {
      return "76BB694A7DC855C5" + uId;
    }
    return "";
  }

  /**
   * Clears only the session flags; the persisted display counts stay as they are.
   */
  public void resetShownFlags() {
    this.bookmarkShown = false;
    this.wallpaperShown = false;
    this.bookshelfShown = false;
  }

  /**
   * Does nothing if the user is not logged in or if sync for this type is already enabled.
   */
  public void showZenbeFen(final SyncSettingType settingType) {
    if (!AccountManager.getInstance().isLogin()) {
      return;
    }
    if (SyncSettingStore.getInstance().isEnabled(settingType)) {
      return;
    }
    // Example: with displayCount 3, a stored count of 3 means no dialog, while 2 shows it and the
    // count becomes 3.
    boolean hasGuide = true;
    String title = "";
    String subTitle = "";
    String guideString = "";
    if (settingType == SyncSettingType.BOOKMARK) {
      if (this.bookmarkShown) {
        hasGuide = false;
      } else {
        int displayCount = ZenbeFenConfigProvider.getInstance().getBookmarkConfig().displayCount;
        if (PrefsUtil.getInt(buildCountKey(settingType), 0) >= displayCount) {
          hasGuide = false;
        }
      }
    } else if (settingType == SyncSettingType.WALLPAPER) {
      if (this.wallpaperShown) {
        hasGuide = false;
      } else {
        int displayCount2 = ZenbeFenConfigProvider.getInstance().getWallpaperConfig().displayCount;
        if (PrefsUtil.getInt(buildCountKey(settingType), 0) >= displayCount2) {
          hasGuide = false;
        }
      }
    } else if (settingType == SyncSettingType.BOOKSHELF) {
      if (this.bookshelfShown) {
        hasGuide = false;
      } else {
        int displayCount3 = ZenbeFenConfigProvider.getInstance().getBookshelfConfig().displayCount;
        if (PrefsUtil.getInt(buildCountKey(settingType), 0) >= displayCount3) {
          hasGuide = false;
        }
      }
    } else {
      // Types other than the three handled never get a dialog.
      hasGuide = false;
    }
    if (!hasGuide) {
      return;
    }
    if (settingType == SyncSettingType.BOOKMARK) {
      ZenbeFenData.Configs config =
          ZenbeFenConfigProvider.getInstance().getBookmarkConfig();
      title = config.title;
      subTitle = config.subtitle;
      guideString = "bookmark";
    } else if (settingType == SyncSettingType.WALLPAPER) {
      ZenbeFenData.Configs config2 =
          ZenbeFenConfigProvider.getInstance().getWallpaperConfig();
      title = config2.title;
      subTitle = config2.subtitle;
      guideString = "wallpaper";
    } else if (settingType == SyncSettingType.BOOKSHELF) {
      ZenbeFenData.Configs config3 =
          ZenbeFenConfigProvider.getInstance().getBookshelfConfig();
      title = config3.title;
      subTitle = config3.subtitle;
      guideString = "bookshelf";
    }
    final String capturedKey = guideString;
    // Returning here happens before the flags and counts are updated, so a config without text
    // does not use up a display.
    if (StringUtils2.isBlank(title) || StringUtils2.isBlank(subTitle)) {
      return;
    }
    ProDialog3 dialog =
        new ProDialog3(AppContextHolder.getContext(), false, false);
    dialog.setDialogTitle(title);
    TextView titleView = dialog.getTitle();
    if (titleView != null) {
      // Keeps a long title on one line.
      titleView.setSingleLine();
    }
    dialog.showTips(subTitle);
    dialog.setTipsMaxLines(2);
    dialog.setButtonTexts("\u7acb\u5373\u5f00\u542f", "\u6682\u4e0d\u5f00\u542f");
    dialog.setOnClickListener(
        new DialogClickListener() {
          @Override
          public boolean onDialogClick(ProDialog4 dialog2, int which, Object value) {
            // The setting is enabled locally first, and then uploadSetting is called for this
            // type.
            if (which == ProDialog4.ID_BUTTON_YES) {
              SyncSettingStore.getInstance().setLocalEnabled(settingType, true);
              CloudSyncSettingManager.uploadSetting(settingType);
              String toast = "";
              switch (settingType) {
                case BOOKMARK:
                  toast = ResourceUtil.getString(R.string.text_already_open_bookmark_sync);
                  EventDispatcher2.getInstance().sendNotification(NotificationIds.BOOKMARK_SYNC_OPENED);
                  break;
                case WALLPAPER:
                  toast = ResourceUtil.getString(R.string.text_already_open_wallpaper_sync);
                  // Wallpaper sync is started through SyncStateRunnable with a 500 ms delay
                  // instead of an event.
                  ThreadManager.postDelayed(0, new SyncStateRunnable(), 500L);
                  break;
                case BOOKSHELF:
                  toast = ResourceUtil.getString(R.string.text_already_open_bookshelf_sync);
                  EventDispatcher.getInstance().sendMessage(MessageIds.BOOKSHELF_SYNC_OPENED);
                  break;
                default:
                  toast = ResourceUtil.getString(R.string.text_had_open_cloud_dalvetec);
                  break;
              }
              ToastManager.getInstance().showToast(toast, 1);
              CloudAssetsStats.statPopupOpen(capturedKey);
            } else if (which == ProDialog4.ID_BUTTON_NO) {
              // Declining only records a statistic; the dialog may appear again next session until
              // the count limit is reached.
              CloudAssetsStats.statPopupClose(capturedKey);
            }
            return false;
          }
        });
    // The flag and the count are updated when the dialog is shown, not when the user answers, so
    // even an ignored dialog counts toward the limit.
    String countKey = buildCountKey(settingType);
    if (settingType == SyncSettingType.BOOKMARK) {
      this.bookmarkShown = true;
      PrefsUtil.putInt(countKey, PrefsUtil.getInt(countKey, 0) + 1);
    } else if (settingType == SyncSettingType.WALLPAPER) {
      this.wallpaperShown = true;
      PrefsUtil.putInt(countKey, PrefsUtil.getInt(countKey, 0) + 1);
    } else if (settingType == SyncSettingType.BOOKSHELF) {
      this.bookshelfShown = true;
      PrefsUtil.putInt(countKey, PrefsUtil.getInt(countKey, 0) + 1);
    }
    CloudAssetsStats.statPopupDisplay(guideString);
    dialog.show();
  }
}
