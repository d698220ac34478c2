/*
 * Puts a developer page behind a password that is asked for once and then remembered. intercept
 * reports success at once when a stored flag is set, keyed by the URL-encoded password. Otherwise
 * it shows a dialog with a text field, and PasswordDismissListener passes the typed text to
 * verifyPassword. On a match verifyPassword sets that flag and calls onSuccess; otherwise it calls
 * onFailure. Only the callback from the latest intercept call is told the result.
 */
package com.alrivik.feature.setting.developer.controller;

import android.content.Context;
import android.text.TextUtils;

import codec.UrlCodec;
import app.prefs2.SharedPrefs;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.EditText;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class PasswordInterceptor {
    private String password = "devpassword";

    private final Context context;

    private Callback callback;

    /**
     * A null or empty pwd keeps the built-in default password.
     */
    public PasswordInterceptor(Context context, String pwd) {
        this.context = context;
        if (!TextUtils.isEmpty(pwd)) {
            password = pwd;
        }
    }

    static Context getContext(PasswordInterceptor interceptor) {
        return interceptor.context;
    }

    static void verifyPassword(PasswordInterceptor interceptor, String pwd) {
        if (interceptor.password.equals(pwd)) {
            // The flag's key is derived from the password, so changing the password means earlier
            // unlocks no longer count.
            SharedPrefs.putBoolean(UrlCodec.encode(interceptor.password), true);
            if (interceptor.callback != null) {
                interceptor.callback.onSuccess();
            }
        } else {
            if (interceptor.callback != null) {
                interceptor.callback.onFailure();
            }
        }
    }

    public void intercept(Callback callback) {
        // Stored before the branch so that the dialog path, which reports later through
        // verifyPassword, uses this callback.
        this.callback = callback;
        if (SharedPrefs.getBoolean(UrlCodec.encode(password), false)) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
        } else {
            //弹出弹窗,校验密码
            BaseProDialog dialog = new BaseProDialog(context);
            EditText et = new EditText(context);
            int dimen = (int) ResourceUtil.dp2px(context, 23);
            et.setPadding(dimen, dimen, dimen, 0);
            dialog.addNewRow().addView(et);
            dialog.addNewRow().addYesNoButton();
            // The listener runs on every dismiss, so the typed text is verified whether the dialog
            // is closed with either button or in any other way.
            dialog.setOnDismissListener(new PasswordDismissListener(this, et));
            dialog.show();
            // Reset the screen orientation shortly after the dialog has shown
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    SystemUtil.resetScreenOrientation(getContext(PasswordInterceptor.this));
                }
            }, 500);
        }
    }

    public interface Callback {
        void onSuccess();
        void onFailure();
    }
}
