/*
 * Decides whether a close request is intercepted by showing a RetainLoginDialog. interceptClose
 * returns true once it has decided to show the dialog and false to let the close proceed. It
 * returns false early when the CMS switch is off, when the check-in award dialog is showing, or
 * when the login entry is "ai_chat". Otherwise, if MeltaBexUserStatusHelper allows a retain
 * dialog, the login entry name found in data is matched against a fixed list of page names.
 */
package app.camera2;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.study.userop.CameraCheckInManager;
import com.alrivik.feature.study.userop.CheckInStatistics;
import com.alrivik.feature.study.userop.RetainLoginListenerImpl;
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;
import com.alrivik.feature.study.userop.view.RetainLoginDialog;

import app.context2.AppContextHolder;
import app.support.KeyValueStore;
import app.util5.StringUtils2;

import java.util.List;

import interceptor.UserOpInterceptor;

public class LoginRetainHandler implements UserOpInterceptor {
    /**
     * Compares the entry name with eight fixed page names through
     * StringUtils2.equalsIgnoreCaseLength. A null loginEntry throws NullPointerException when name
     * is read.
     */
    private boolean isRetainPage(AccountDefine.LoginEntry loginEntry) {
        return StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "camera_scandocument")
                || StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "camera_album")
                || StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "camera_selfie")
                || StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "scan_export")
                || StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "meltabex_check_in")
                || StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "sk_main_page")
                || StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "my_page")
                || StringUtils2.equalsIgnoreCaseLength(loginEntry.name, "scan_king");
    }

    @Override
    public boolean interceptClose(Runnable callback, Object data) {
        // Any value other than "1" (compared ignoring case) disables the dialog and lets the close
        // go ahead.
        if (!"1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_meltabex_login_retain_switch", "1"))) {
            return false;
        }
        try {
            // No retain dialog while the award dialog is showing; any failure from this call is swallowed.
            if (CameraCheckInManager.getInstance(null).isAwardDialogShowing()) {
                return false;
            }
        } catch (Throwable t) {
        }
        // This check has its own try block. A List with fewer than two elements makes get(1) throw
        // IndexOutOfBoundsException, and a null account or entry throws too. Each of these
        // failures leaves isAIChatPage false.
        boolean isAIChatPage = false;
        try {
            if (data instanceof List) {
                // For a List, only element 1 is examined for ai_chat, while the show check below
                // scans for the first AccountDefine anywhere in the list.
                if (((List<?>) data).get(1) instanceof AccountDefine) {
                    isAIChatPage = "ai_chat".equals(((AccountDefine) ((List<?>) data).get(1)).getLoginEntry().name);
                }
            } else if (data instanceof DialogConfig) {
                isAIChatPage = "ai_chat".equals(((DialogConfig) data).getAccountDefine().getLoginEntry().name);
            }
        } catch (Exception e) {
            // ignore
        }
        if (!isAIChatPage && MeltaBexUserStatusHelper.shouldShowRetainDialog()) {
            boolean show = false;
            if (data != null) {
                if (data instanceof List) {
                    // Stops at the first AccountDefine and ignores any later ones; a list with
                    // none leaves show false.
                    for (Object o : (List<?>) data) {
                        if (o instanceof AccountDefine) {
                            show = isRetainPage(((AccountDefine) o).getLoginEntry());
                            break;
                        }
                    }
                } else if (data instanceof DialogConfig) {
                    // The DialogConfig branch checks for a null AccountDefine before reading its
                    // login entry.
                    if (((DialogConfig) data).getAccountDefine() != null) {
                        show = isRetainPage(((DialogConfig) data).getAccountDefine().getLoginEntry());
                    }
                }
            }
            if (show) {
                if (data != null) {
                    // The listener receives both the data and the caller's close callback.
                    RetainLoginListenerImpl listener = new RetainLoginListenerImpl(data, callback);
                    RetainLoginDialog retainDialog = new RetainLoginDialog(AppContextHolder.getContext(), listener);
                    retainDialog.show();
                    CheckInStatistics.statRetainTouristShow(data);
                    // Records under "has_show_retain_dialog" in KeyValueStore that the dialog has
                    // been shown.
                    KeyValueStore.getInstance().putBoolean("has_show_retain_dialog", true);
                }
                // Returning true tells the caller that the close was intercepted.
                return true;
            }
        }
        return false;
    }
}
