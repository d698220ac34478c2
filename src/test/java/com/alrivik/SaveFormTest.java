package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alrivik.feature.deeplink.handler.AuthErrorPardonHandler;
import com.alrivik.feature.saveform.prompt.SaveFormDataPromptDialog;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.prodialog.ProDialog4;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import message.EventDispatcher;
import message.MessageIds;
import webkit.param.BooleanCallbackParams;
import webkit.param.ValuesCallbackParams;

/**
 * A login form submitted on a page: the web core's client asks whether to keep its values, the prompt names the
 * form and the site, and saving (like the password box, deep link native/password_box/homepage) first asks the
 * user to log in. Offering saved values back needs a logged-in user, so a logged-out page is answered -1 at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFormTest {

    @Test
    public void savePromptAndPasswordBoxAskForLogin() {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        OpenUrlTest.view(activity, "https://example.com/login");
        View root = activity.getWindow().getDecorView();
        Dialog before = ShadowDialog.getLatestDialog();

        // as the web core's client does when a page submits a form with a password
        List<Object> answers = new ArrayList<>();
        EventDispatcher.getInstance().post(MessageIds.SAVE_FORM_DATA_PROMPT, 0, 0,
                new BooleanCallbackParams(0, "alice", "https://example.com/login?next=/home", answers::add));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SaveFormDataPromptDialog prompt = ProgramStartTest.find(root, SaveFormDataPromptDialog.class);
        assertNotNull(prompt);
        assertTrue(hasText(prompt, "alice"));
        assertTrue(hasText(prompt, "https://example.com"));
        assertTrue(prompt.findViewById(BaseDialogLayer.ID_BUTTON_YES).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login != before && login.isShowing());
        assertNotNull(login.findViewById(R.id.personal_login_agreement_checkbox));
        assertTrue(answers.isEmpty()); // nothing is kept before the user has logged in
        login.dismiss();

        // a fill request while logged out is answered -1 (nothing offered)
        List<Object> fill = new ArrayList<>();
        EventDispatcher.getInstance().post(MessageIds.FILL_FORM_DATA_PROMPT, 0, 0,
                new ValuesCallbackParams(new String[]{"alice", "bob"}, fill::add));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(-1, fill.get(0));

        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=password_box&qk_module=homepage");
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box != login && box.isShowing());
        assertNotNull(box.findViewById(R.id.personal_login_agreement_checkbox));
    }

    /** The biometric pardon link (shown passwords when the biometric check fails) changes nothing until confirmed. */
    @Test
    public void pardonLinkAsksTheUserFirst() {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        OpenUrlTest.view(activity, "https://www.example.com/?qk_tech=native&qk_biz=biometric"
                + "&qk_module=authentication_error_pardon_cur_process");
        assertFalse(AuthErrorPardonHandler.curProcessPardon);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertTrue(ask.findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        assertTrue(AuthErrorPardonHandler.curProcessPardon);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
