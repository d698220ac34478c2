/*
 * Decides whether to show the dialog that asks the user to turn on cloud sync, and shows it at
 * most once per account. It does this through a chain of early returns over a global switch, a
 * remote config value, saved preferences and login state. The dialog is then shown one second
 * later, and only if the launcher view is still on screen.
 */
package app.cloudsync;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudassets.view.OpenCloudSyncDialog;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.newcloudsync.syncsetting.CloudSyncSettingManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

import app.cms.CmsUtil;

import cloudsync.CloudSyncSwitch;

public class OpenCloudSyncPresenter {

    private final NavigationController navigationController;

    public OpenCloudSyncPresenter(NavigationController navigationController){
        this.navigationController = navigationController;
    }

    /**
     * True only when the cloud sync switch is on and the homepage config flag is not false. A
     * missing config counts as true.
     */
    public static boolean isCloudSyncHomepageEnabled(){
        return CloudSyncSwitch.isEnabled()
                && CmsUtil.getBooleanConfig("cms_cloud_dalvetec_in_homepage_switch", true);
    }

    /** NavigationController's name for the same switch check. */
    public static boolean canShowGuide() {
        return isCloudSyncHomepageEnabled();
    }

    /**
     * Each check below returns early. Only a user who is logged in, has sync set to on by default,
     * has never closed it, and has not yet seen the dialog reaches the delayed post.
     */
    public void showOpenCloudSyncDialog(boolean fromNavi) {
        if (!isCloudSyncHomepageEnabled()) {
            return;
        }
        int reason = CloudSyncSettingManager.defaultSettingFlag;
        boolean openCloudSyncByDefault = SharedPrefs.getBoolean(
                "sp_open_cloud_dalvetec_by_default", false);
        boolean closeByUser = SharedPrefs.getBoolean("sp_flag_close_cloud_dalvetec_by_user", false);
        //默认开启云同步 并且 用户关闭过
        boolean isSpecialUser = openCloudSyncByDefault && closeByUser;
        // Sync was on by default, but the user turned it off. Do not ask this user again.
        if (isSpecialUser) {
            return;
        }
        //默认未开启云同步
        if (!SharedPrefs.getBoolean("sp_open_cloud_dalvetec_by_default", false)) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        String uid = AccountManager.getInstance().getUid();
        // The key includes the uid, so each account that signs in on the device can see the dialog
        // once.
        if (SharedPrefs.getBoolean("open_cloud_dalvetec_dialog_had_show_" + uid, false)) {
            return;
        }
        // The decision is made now, but the dialog is built and shown one second later on the
        // given thread.
        ThreadManager.postDelayed(2, () -> {
            OpenCloudSyncDialog.EntryType entryType;
            // The entry type records which editing entry led here: navigation or wallpaper.
            if (fromNavi) {
                entryType = OpenCloudSyncDialog.EntryType.EDIT_NAVI;
            } else {
                entryType = OpenCloudSyncDialog.EntryType.EDIT_WALLPAPER;
            }
            OpenCloudSyncDialog openCloudSyncDialog =
                    new OpenCloudSyncDialog(AppContextHolder.getContext(), entryType);
            // If the launcher is not showing at that moment, nothing is shown and the flag stays
            // unset, so a later call can try again.
            if (navigationController.isLauncherViewOnShow()) {
                openCloudSyncDialog.show();
                SharedPrefs.putBoolean("open_cloud_dalvetec_dialog_had_show_" + uid, true);
            }
        }, 1000L);
    }
}
