/*
 * Decides at startup whether the user must accept the privacy terms, and runs the caller's agree
 * callback once they are accepted, through one shared instance. checkAndShowLicense runs the
 * callback at once for an upgrade install or a saved acceptance. Otherwise it stores the context
 * and both callbacks and shows the simple license dialog, or, on a special channel whose init
 * config reads "1", records acceptance with no dialog. onPrivacyAgreed, onPageEnter and the two
 * agreement-page methods then react to the user, relying on those stored fields. The showing
 * flags, reset in each dialog's dismiss listener, keep dialogs from stacking.
 */
package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.alrivik.business.channel.ChannelUtil;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.license.dialog.BaseLicenseDialog;
import com.alrivik.feature.license.dialog.LicenseDialogFactory;
import com.alrivik.feature.license.dialog.SimpleLicenseDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import flags.FeatureFlags;
import app.picmode.MainThreadHelper;
import timeline.KeyPointRecorder;
import message.EventDispatcher;
import message.MessageIds;
import upgrade.UpgradeStateHelper;

import java.util.Map;
import java.util.Random;

public class PrivacyDisclaimer implements SimpleLicenseDialog.SimpleLicenseDialogListener {

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which the JVM
     * does once under a lock, so concurrent first calls share one object. StatTracker reads it
     * directly to get the A/B bucket.
     */
    static final class SingletonHolder {
        private static final PrivacyDisclaimer INSTANCE = new PrivacyDisclaimer();

        static PrivacyDisclaimer getInstance() {
            return INSTANCE;
        }
    }

    public static PrivacyDisclaimer getInstance() {
        return SingletonHolder.getInstance();
    }

    /** Names the disclaimer whose detain dialog comes back when an agreement page opened from it closes. */
    static final class DismissHandler {
        final PrivacyDisclaimer disclaimer;

        DismissHandler(PrivacyDisclaimer disclaimer) {
            this.disclaimer = disclaimer;
        }
    }

    static void invokeShowPrivacyDialog(PrivacyDisclaimer disclaimer) {
        disclaimer.showPrivacyDialog();
    }

    private static final String SOFTWARE_AGREEMENT_URL = "https://legal.example/legal-agreement/terms/common_platform_service/20250718140653748/20250718140653748.html";
    private static final String PRIVACY_AGREEMENT_URL = "https://legal.example/legal-agreement/terms/privacy_policy_full/20250715183651176/20250715183651176.html";
    /**
     * Nothing in this class clears this cache once it is true, so later isAgreed calls skip the
     * preference read; a false result is reread on every call.
     */
    private static boolean agreed;

    public static boolean isAgreed(Context context) {
        if (agreed) {
            return true;
        }
        agreed = SharedPrefs.getBooleanIn(context, "", "", false);
        return agreed;
    }

    /**
     * Null params count as not coming from the privacy guide, and so does any value other than
     * exactly "1".
     */
    private boolean isFromPrivacyGuide(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        return TextUtils.equals("1", params.get("is_from_privacy_guide"));
    }

    /**
     * These stay null until checkAndShowLicense stores them, and the dialog handlers use them
     * without null checks.
     */
    private Context context;
    private Runnable agreeCallback;
    private Runnable exitCallback;


    //是否正在显示隐私政策弹窗
    private boolean isLicenseShowing = false;
    /**
     * Set while the detain dialog is up; the channel task in checkAndShowLicense reads it to
     * decide whether a dialog needs dismissing.
     */
    private boolean isPrivacyShowing = false;
    //默认隐私政策协议弹窗早于用户协议弹窗，如果在隐私政策弹窗展示的时候，用户点击用户协议，就不能展示隐私政策弹窗
    private boolean isUserAgreementShowing = false;
    /**
     * Kept so the channel task can dismiss the open dialog and the auto-click task can press its
     * button; each is cleared in its dialog's dismiss listener.
     */
    private SimpleLicenseDialog licenseDialog;
    private BaseLicenseDialog privacyDialog;
    /**
     * Stays true until onPageEnter first shows the detain dialog; while it is true,
     * onPrivacyAgreed stops after broadcasting and onPageEnter skips the source dispatch.
     */
    private boolean isFirstLaunch = true;

    /**
     * Detain dialog shown after a decline. Its agree path repeats onPrivacyAgreed's save, settings
     * and callback steps without sending any messages; each agreement page it opens gets a dismiss
     * listener holding a DismissHandler for this instance.
     */
    private void showPrivacyDialog() {
        BaseLicenseDialog dialog = LicenseDialogFactory.createDetainLicenseDialog(context, new BaseLicenseDialog.LicenseDialogListener() {
            @Override
            public void onAgree() {
                KeyPointRecorder.INSTANCE.recordWithCurrentTime("");
                saveAgreement(context);
                SettingCache.applySettings();
                agreeCallback.run();
                StatTracker.trackEvent(context, "2101", "privacy_detain_agree", System.currentTimeMillis(), StatTracker.createBaseParams(context));
            }

            @Override
            public void onClickPrivacyAgreement() {
                StatTracker.trackEvent(context, "2101", "detain_privacy_agreement_click", System.currentTimeMillis(),  null);
                PrivacyWebDialog webDialog = new PrivacyWebDialog(context, PRIVACY_AGREEMENT_URL);
                webDialog.setOnDismissListener(new PrivacyDismissListener(new DismissHandler(PrivacyDisclaimer.this)));
                webDialog.show();
            }

            @Override
            public void onClickSoftwareAgreement() {
                StatTracker.trackEvent(context, "2101", "detain_user_agreement_click", System.currentTimeMillis(),  null);
                PrivacyWebDialog webDialog = new PrivacyWebDialog(context, SOFTWARE_AGREEMENT_URL);
                webDialog.setOnDismissListener(new SettingsDismissListener(new DismissHandler(PrivacyDisclaimer.this)));
                webDialog.show();
            }

            @Override
            public void onExit() {
                exitCallback.run();
            }
        });
        dialog.setOnDismissListener(dialog1 -> {
            isPrivacyShowing = false;
            privacyDialog = null;
        });
        dialog.show();
        privacyDialog = dialog;
        isPrivacyShowing = true;
        StatTracker.trackEvent(context, "2201", "privacy_detain_show", System.currentTimeMillis(), StatTracker.createBaseParams(context));
    }

    private final static String KEY_LICENSE_SETTING = "disclaimer_setting";
    private static final String KEY_LICENSE_AB = "license_ab_type";

    /**
     * Synchronized so two first calls cannot draw and store different buckets; -1 marks nothing
     * stored yet. Example: nextInt returns 17342, 17342 / 10000 is 1, and 1 is stored and returned
     * by every later call. If drawing or storing throws, bucket 0 is stored instead.
     */
    public synchronized int getAbType() {
        int result = PrefsUtil.getIntIn(AppContextHolder.getAppContext(), KEY_LICENSE_SETTING, KEY_LICENSE_AB, -1);
        if (result == -1) {
            try {
                // Random bucket 0, 1 or 2, stored on first use
                result = new Random().nextInt(30000) / 10000;
                PrefsUtil.putIntIn(AppContextHolder.getAppContext(), KEY_LICENSE_SETTING, KEY_LICENSE_AB, result);
            } catch (Exception ignore) {
                PrefsUtil.putIntIn(AppContextHolder.getAppContext(), KEY_LICENSE_SETTING, KEY_LICENSE_AB, 0);
                result = 0;
            }
        }
        return result;
    }

    /**
     * commit writes synchronously, so the flag is on disk before callers run the agree callback. A
     * null context, preference object or editor skips the write silently, and the agreed cache is
     * not updated here.
     */
    public void saveAgreement(Context context) {
        int mode = SharedPrefs.defaultMode;
        if (context != null) {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, "");
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putBoolean("", true);
                    editor.commit();
                }
            }
        }
    }

    /**
     * The flag is saved and cached settings applied before the agree callback runs, and the
     * agreement message goes out after it. On a first launch the method stops there; otherwise
     * home and pages are restored synchronously and one page may be opened.
     */
    public void onPrivacyAgreed(Map<String, String> params) {
        RuntimeSettings.sIsForeground = true;
        if (!isFromPrivacyGuide(params)) {
            StatTracker.trackPrivacyAgree(context, params);
        }
        KeyPointRecorder.INSTANCE.recordWithCurrentTime("");
        saveAgreement(context);
        SettingCache.applySettings();
        agreeCallback.run();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_PRIVACY_AGREED);
        if (isFirstLaunch) {
            return;
        }
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_RESTORE_HOME);
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_RESTORE_PAGES);

        if (params == null) return;

        // A non-empty query_text wins: if both query_text and url are present, only the query is
        // opened.
        String queryText = params.get("query_text");
        if (!TextUtils.isEmpty(queryText)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_PREPARE_OPEN);
            MainThreadHelper.postDelayed2( new OpenUrlTask(queryText), 200L);
            return;
        }

        String url = params.get("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // An empty or invalid url ends the method with nothing opened, after home and pages were
        // already restored.
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_PREPARE_OPEN);
        MainThreadHelper.postDelayed2( new OpenUrlWindowTask(url), 200L);
    }

    /**
     * While the page is open, isUserAgreementShowing blocks showLicenseDialog; on dismiss the flag
     * is cleared and the license dialog comes back unless the request came from the privacy guide.
     * showUserAgreement follows the same flow for the software page.
     */
    public void showPrivacyAgreement(Map<String, String> params) {
        StatTracker.trackEvent(context, "2101", "privacy_agreement_click", System.currentTimeMillis(), null);
        PrivacyWebDialog webDialog = new PrivacyWebDialog(context, PRIVACY_AGREEMENT_URL);
        webDialog.setOnDismissListener(dialog -> {
            isUserAgreementShowing = false;
            if (!isFromPrivacyGuide(params)) {
                showLicenseDialog(context, params);
            }

        });
        webDialog.show();
        isUserAgreementShowing = true;
    }

    public void showUserAgreement(Map<String, String> params) {
        StatTracker.trackEvent(context, "2101", "user_agreement_click", System.currentTimeMillis(), null);
        PrivacyWebDialog webDialog = new PrivacyWebDialog(context, SOFTWARE_AGREEMENT_URL);
        webDialog.setOnDismissListener(dialog -> {
            isUserAgreementShowing = false;
            if (!isFromPrivacyGuide(params)) {
                showLicenseDialog(context, params);
            }
        });
        webDialog.show();
        isUserAgreementShowing = true;
    }

    /**
     * Example: on the first call isFirstLaunch is true, so the detain dialog appears and the flag
     * turns false. A later call with source "homepage" sends MSG_DISAGREE_FROM_HOME, any other
     * source sends MSG_DISAGREE_FROM_PAGE, and null params show the detain dialog again.
     */
    public void onPageEnter(Map<String, String> params) {
        StatTracker.trackPrivacyDisagree(context, params);
        boolean handled = false;
        if (!isFirstLaunch && (params != null)) {
            handled = true;
            String source = params.get("source");
            if (TextUtils.equals(source, "homepage")) {
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_DISAGREE_FROM_HOME);
            } else {
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_DISAGREE_FROM_PAGE, 0, 0, Boolean.TRUE);
            }
        }
        if (handled) {
            return;
        }
        isFirstLaunch = false;
        showPrivacyDialog();
    }

    /**
     * Returns without showing anything while the license dialog or an agreement page is open, so
     * repeated calls do not stack dialogs. It uses the context argument, not the stored field.
     */
    public void showLicenseDialog(Context context, Map<String, String> params) {
        if (isLicenseShowing) {
            return;
        }
        if (isUserAgreementShowing) {
            return;
        }

        int abType = SimpleLicenseDialog.DEFAULT_GRAVITY;
        SimpleLicenseDialog dialog = LicenseDialogFactory.createSimpleLicenseDialog(context, this);
        dialog.setExtraParams(params);

        dialog.setOnDismissListener(dialogInterface -> {
            isLicenseShowing = false;
            licenseDialog = null;
        });
        dialog.show();
        isLicenseShowing = true;
        licenseDialog = dialog;
    }

    /**
     * Upgrade installs count as accepted: the flag is saved if missing and the callback runs with
     * no dialog. A saved acceptance also runs the callback at once. Both early paths leave the
     * context and callback fields unset.
     */
    public void checkAndShowLicense(Context context, Runnable agreeCallback, Runnable exitCallback) {
        if (UpgradeStateHelper.getInstance().isUpgradeInstall()) {
            if (!isAgreed(context)) {
                saveAgreement(context);
            }
            if (agreeCallback != null) {
                agreeCallback.run();
            }
            return;
        }
        if (isAgreed(context)) {
            if (agreeCallback != null) {
                agreeCallback.run();
            }
            return;
        }
        this.context = context;
        this.agreeCallback = agreeCallback;
        this.exitCallback = exitCallback;
        // When the channel condition holds and a dialog is showing, the task dismisses the open
        // dialogs on the UI thread, which fires the listeners that clear their flags, then records
        // acceptance and runs the callback. With no dialog showing, it does nothing.
        ChannelUtil.runOrQueue(()-> {
            if ("1".equals(ChannelUtil.getInitConfigValue("")) && ChannelUtil.isSpecialChannel()) {
                if (!isPrivacyShowing && !isLicenseShowing) {
                    return;
                }
                ThreadManager.runOnUiThread(() -> {
                    if (isLicenseShowing && licenseDialog != null && licenseDialog.isShowing()) {
                        licenseDialog.dismiss();
                    }
                    if (isPrivacyShowing && privacyDialog != null && privacyDialog.isShowing()) {
                        privacyDialog.dismiss();
                    }
                    KeyPointRecorder.INSTANCE.recordWithCurrentTime("");
                    saveAgreement(this.context);
                    SettingCache.applySettings();
                    this.agreeCallback.run();
                });
            }
        });
        // If the same condition holds now, acceptance is recorded in a task posted to
        // ThreadManager, and the method returns before any dialog is shown.
        if ("1".equals(ChannelUtil.getInitConfigValue("")) && ChannelUtil.isSpecialChannel()) {
            ThreadManager.post(2, () -> {
                KeyPointRecorder.INSTANCE.recordWithCurrentTime("");
                saveAgreement(this.context);
                SettingCache.applySettings();
                this.agreeCallback.run();
            });
            return;
        }
        showLicenseDialog(context, null);
        // The task reads licenseDialog when it fires, so if the dialog was dismissed within those
        // two seconds the field is null and nothing is pressed.
        if (FeatureFlags.autoClickLicense) {
            // Presses the dialog's button automatically after two seconds
            ThreadManager.postDelayed(2, () -> {
                SimpleLicenseDialog dialog = licenseDialog;
                if (dialog != null) {
                    dialog.onButtonClick(ProDialog4.ID_BUTTON_YES, null);
                }
            }, 2000L);
        }

    }

}
