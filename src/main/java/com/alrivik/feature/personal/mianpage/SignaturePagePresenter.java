/*
 * Checks and saves a user signature, then closes the signature window. bindPageWindow loads the
 * stored signature, or a default string, into both the field and the window. setSignature rejects
 * blank, over-long or unchanged text with a toast and leaves the window open. Otherwise it stores
 * the text in SettingFlags, posts SIGNATURE_CHANGED and calls setLoading(false), which logs a stat
 * event saying whether a change was saved and then asks for the current window to close.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.view.PersonalSignaturePageWindow;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationCenter;
import event.NotificationIds;

public class SignaturePagePresenter implements PersonalInfoView {
    private Context context;
    private PersonalSignaturePageWindow signaturePageWindow;
    /**
     * Signature as loaded by bindPageWindow and used to detect an unchanged entry; null until
     * bindPageWindow runs.
     */
    private String signature;
    private boolean signatureModified;

    public SignaturePagePresenter(Context context) {
        this.context = context;
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalInfoView
    public void setSignature(String signature) {
        // signature must be non-null because trim is called on it; whitespace-only input counts as
        // empty.
        if (TextUtils.isEmpty(signature.trim())) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_signature_no_empty), 0);
            return;
        }
        // Length is taken on the untrimmed text, so 10 letters plus 3 spaces (13 chars) is
        // rejected.
        if (signature.length() > 12) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_signature_too_long), 0);
        } else if (signature.equals(this.signature)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_signature_no_modify), 0);
        } else {
            // Once set, the flag stays true for this presenter's lifetime, so every later stat
            // event reports yes.
            this.signatureModified = true;
            SettingFlags.setStringValue("D1759FBE077C76595764FE30F3398AB0", signature);
            NotificationCenter.getInstance().postNotification(NotificationIds.SIGNATURE_CHANGED);
            setLoading(false);
        }
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalInfoView
    public void setLoading(boolean loading) {
        // status tells whether setSignature saved a change before this call; the event is sent
        // before the close request.
        HashMap<String, String> arguments = new HashMap<>();
        arguments.put("ev_ct", "quark_user_center");
        arguments.put("status", this.signatureModified ? "yes" : "no");
        StatAgent.trackEventWithMap(AccountSafeStats.signatureClickStat, arguments);
        EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_CURRENT_WINDOW, 0, 0, loading);
    }

    /**
     * Must run before setSignature so the unchanged check compares against the stored value.
     */
    public void bindPageWindow(PersonalSignaturePageWindow window) {
        this.signaturePageWindow = window;
        String s = SettingFlags.getStringValue("D1759FBE077C76595764FE30F3398AB0", ResourceUtil.getString(R.string.account_signature_default));
        this.signature = s;
        this.signaturePageWindow.setSignatureText(s);
    }

    public void bindWindow(PersonalSignaturePageWindow window) {
        bindPageWindow(window);
    }
}
