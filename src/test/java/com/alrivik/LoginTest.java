package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.toast.ToastManager;
import com.bririlin.browser.R;

import app.flutter.bridge.UserCenterMethodHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The login-by-phone deep link opens the login dialog. A tap on "get code" with no number asks for the agreement
 * first, then the code's own check refuses the empty number; with a number the code request goes to the sign-in
 * service, which refuses it, so the dialog stays at the number and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginByPhoneOpensLoginDialogAndSignInIsRefused() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        SettingsTest.deepLink(activity, "account", "login_by_phone");
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof PersonalLoginDialog);
        assertTrue(login.isShowing());
        EditText phone = login.findViewById(R.id.personal_login_phone_edit);
        View getCode = login.findViewById(R.id.personal_login_get_idcode_btn);
        assertTrue(phone.isShown() && phone.getHeight() > 0 && getCode.getWidth() > 0);

        // No number: the agreement is asked for first; once agreed, the empty number is refused.
        getCode.performClick();
        idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement != login && agreement.isShowing());
        agreement.findViewById(ProDialog4.ID_BUTTON_YES).performClick();
        idle();
        assertTrue(((CheckBox) login.findViewById(R.id.personal_login_agreement_checkbox)).isChecked());
        assertEquals(activity.getString(R.string.cloud_dalvetec_phone_error), lastToast());

        // A number: the code request reaches the sign-in service, which sends none.
        phone.setText("13800138000");
        getCode.performClick();
        idle();
        assertEquals(activity.getString(R.string.cloud_dalvetec_get_phone_code_error), lastToast());
        assertTrue(login.findViewById(R.id.personal_login_phone_container).isShown());
        assertFalse(login.findViewById(R.id.personal_login_idcode_container).isShown());
        assertFalse(AccountManager.getInstance().isLogin());

        thirdPartyWaysReachTheirSdks(activity);
    }

    /** The user center's one-tap phone login: declining its agreement still answers the page. */
    @Test
    public void declinedPhoneLoginAgreementAnswersTheUserCenter() throws Exception {
        ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        Object[] answer = new Object[1];
        new UserCenterMethodHandler().onMethodCall(new MethodCall("actionEvent",
                Collections.singletonMap("type", "maskPhoneLogin")), new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = code; }
            public void notImplemented() { answer[0] = "notImplemented"; }
        });
        idle();
        ShadowDialog.getLatestDialog().findViewById(ProDialog4.ID_BUTTON_NO).performClick();
        idle();
        assertEquals(Collections.singletonMap("success", "0"), answer[0]);
    }

    /**
     * Each third-party button of the expanded row (wechat, qq, alipay, taobao, weibo) closes the dialog and calls
     * its platform's SDK: without the app installed it says so; the Taobao SDK refuses and nobody is signed in.
     */
    private static void thirdPartyWaysReachTheirSdks(BrowserActivity activity) {
        for (int i = 0; i < 5; i++) {
            SettingsTest.deepLink(activity, "account", "login_by_phone");
            Dialog login = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                login = d instanceof PersonalLoginDialog && d.isShowing() ? d : login;
            }
            ViewGroup row = login.findViewById(R.id.personal_login_other_login_container);
            row.getChildAt(row.getChildCount() - 1).findViewById(R.id.personal_login_thirdparty_icon).performClick();
            assertEquals(5, row.getChildCount());
            ShadowToast.reset();
            row.getChildAt(i).findViewById(R.id.personal_login_thirdparty_icon).performClick();
            idle();
            Dialog agreement = ShadowDialog.getLatestDialog();
            if (agreement != login) {
                agreement.findViewById(ProDialog4.ID_BUTTON_YES).performClick();
                idle();
            }
            assertFalse(login.isShowing());
            assertEquals(i == 3 ? null : activity.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(AccountManager.getInstance().isLogin());
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The text of the toast ToastManager last showed. */
    private static String lastToast() throws Exception {
        Field record = ToastManager.class.getDeclaredField("mLastRecord");
        record.setAccessible(true);
        Object last = record.get(ToastManager.getInstance());
        Field title = last.getClass().getDeclaredField("mTitle");
        title.setAccessible(true);
        return String.valueOf(title.get(last));
    }
}
