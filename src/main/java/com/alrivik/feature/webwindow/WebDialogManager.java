/*
 * Shows the dialogs a WebView asks for: index, single-choice and multi-choice prompts,
 * geolocation, HTTP auth and SSL errors. It also keeps a lazily created JsDialogHandler. Index and
 * choice dialogs are remembered per WebView, so dismissDialog can close the one still open for a
 * view; geolocation, auth and SSL dialogs are not tracked. Answers go back through the callbacks
 * or handlers passed in. Every dialog is built on the context given at construction.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;
import android.net.http.SslError;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.airship.widget.webview.features.WebStatReporter;
import com.alrivik.feature.searchweb.SearchWebCache;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.HttpAuthDialog;
import com.alrivik.ui.prodialog.IndexedDialog;
import com.alrivik.ui.prodialog.MultiSelectionBoxDialog;
import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.SingleSelectionBoxDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

import app.prefs2.PrefsUtil;
import urlutil.UrlUtils;
import web.dialogs.GeolocationDialog;
import web.dialogs.JsDialogHandler;

public class WebDialogManager {

    private Context context;
    /**
     * Weak keys drop a view's entry once the WebView is collected, and weak values let a closed
     * dialog be collected. Showing a second dialog for the same view replaces the entry without
     * dismissing the first.
     */
    private WeakHashMap<WebView, WeakReference<BaseProDialog>> dialogsByView = new WeakHashMap<>();

    /**
     * Created on first request and reused for the life of this manager.
     */
    private JsDialogHandler progressDialog;

    public WebDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Dismisses the dialog still referenced for this view, if any, and always drops the view's
     * entry, so a repeated call does nothing.
     */
    public void dismissDialog(WebView view) {
        WeakReference<BaseProDialog> dialogWeakRef = dialogsByView.get(view);
        if (dialogWeakRef != null) {
            BaseProDialog dialog = dialogWeakRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
        dialogsByView.remove(view);
    }

    public JsDialogHandler getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new JsDialogHandler(context);
        }
        return progressDialog;
    }

    /**
     * Shows an index prompt and records it against the view so dismissDialog can close it. The
     * chosen index reaches jsResult through the dialog.
     */
    public void showIndexedDialog(
            WebView webView,
            ValueCallback<Integer> jsResult,
            int count) {
        BaseProDialog dialog = new IndexedDialog(context, jsResult, count);
        dialogsByView.put(webView, new WeakReference<BaseProDialog>(dialog));
        dialog.show();
    }

    /**
     * Shown without being recorded, so dismissDialog cannot close it.
     */
    public void showGeolocationDialog(String origin, GeolocationPermissions.Callback callback) {
        GeolocationDialog dialog = new GeolocationDialog(context, origin, callback);
        dialog.show();
    }

    /**
     * The command listener prepares the input fields, and the button listener answers the handler.
     * A null handler only skips the answer; the dialog still closes.
     */
    public void showHttpAuthDialog(
            final HttpAuthHandler handler,
            final String host,
            final String realm
    ) {
        HttpAuthDialog dialog = new HttpAuthDialog(context, handler, host, realm);
        dialog.setOnCmdListener(new OnDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog4 proDialog, int windowNum, int cmd, Object parameter) {
                // On this command the user-name field takes focus and the password field switches
                // to masked text, then the soft keyboard is toggled.
                if (cmd == 9507092) {
                    AbsProDialog.DialogEditext editText = (AbsProDialog.DialogEditext) proDialog.findViewById(ProDialog4.userNameInputId);
                    editText.prepareInput();
                    editText.requestFocus();
                    editText = (AbsProDialog.DialogEditext) proDialog.findViewById(ProDialog4.passwordInputId);
                    editText.prepareInput();
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editText.setTransformationMethod(new PasswordTransformationMethod());
                    proDialog.toggleSoftKeyboard();
                } else if (cmd == 9507094) {
                    if (handler != null) {
                        handler.cancel();
                    }
                }
            }
        });
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int whichSlot, Object extra) {
                // Both fields are read on every click, before the slot is checked.
                String userName = ((AbsProDialog.DialogEditext) (dialog.findViewById(ProDialog4.userNameInputId))).getText().toString();
                String password = ((AbsProDialog.DialogEditext) (dialog.findViewById(ProDialog4.passwordInputId))).getText().toString();
                // The second slot proceeds with the typed credentials and the third cancels; both
                // dismiss and return true. Any other slot returns false.
                if (ProDialog4.secondSlotId == whichSlot) {
                    if (null != handler) {
                        handler.proceed(userName, password);
                    }
                    dialog.dismiss();
                    return true;
                } else if (ProDialog4.thirdSlotId == whichSlot) {
                    Log.e("showHttpAuthDialog", "user cancel http auth by NO!");
                    if (null != handler) {
                        handler.cancel(); //用户选择不登录
                    }
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Null values or checks return before any dialog exists, so this call never reaches jsResult.
     */
    public void showMultiChoiceDialog(
            WebView view,
            String[] labels,
            int[] values,
            int[] checks,
            ValueCallback<SparseBooleanArray> jsResult
    ) {
        if (values == null || checks == null) {
            return;
        }

        ArrayList<Integer> checkArray = new ArrayList<>();
        // Keeps only check indexes that fall inside values. For example, with three values the
        // checks {0, 2, 5, -1} become [0, 2].
        for (int check : checks) {
            if (check >= 0 && check < values.length) {
                checkArray.add(check);
            }
        }
        MultiSelectionBoxDialog dialog = new MultiSelectionBoxDialog(context
                , "", labels, values, checkArray, jsResult);
        // The limit is 60 percent of screen height, rounded up. A height of 2000 gives 1200; 1999
        // gives 1199.4, which rounds up to 1200.
        dialog.setMaxSelectCount((int) Math.ceil(ScreenMetrics.metrics.getScreenHeight() * 0.6));
        dialogsByView.put(view, new WeakReference<BaseProDialog>(dialog));
        dialog.show();
    }

    public void showSingleChoiceDialog(WebView view, String[] texts, int[] values, int oldSelect, ValueCallback<Integer> jsResult) {
        SingleSelectionBoxDialog dialog = new SingleSelectionBoxDialog(context
                , "", texts, values, oldSelect, jsResult);
        dialog.setMaxSelectCount((int) Math.ceil(ScreenMetrics.metrics.getScreenHeight() * 0.6));
        dialogsByView.put(view, new WeakReference<BaseProDialog>(dialog));
        dialog.show();
    }

    /**
     * An SSL error may first register the URL's host for custom DNS over HTTPS. A dialog then lets
     * the user proceed or cancel, and the choice is reported along with the URL.
     */
    public void handleSslError(final WebView webView, final SslErrorHandler handler, final Contract.View contractView, final SslError error) {
        boolean ignoredNeedDialog = false;
        HashMap<String, String> statParams = new HashMap<>();
        // A null error records a fixed non-empty placeholder, so the cache lookup below still runs
        // on it.
        String url = error != null ? error.getUrl() : "无";
        statParams.put("r_url", url);
        if (handler != null) {
            if (!TextUtils.isEmpty(url)) {
                // The host is added only when every nested check passes: non-null handler,
                // non-empty URL, a cached value containing the search host, a non-empty host, an
                // available engine and the CMS switch set.
                String ips = SearchWebCache.getInstance().getValue(url);
                if (!TextUtils.isEmpty(ips) && ips.contains("search.example")) {
                    String host = UrlUtils.getHost3(url);
                    if (!TextUtils.isEmpty(host)) {
                        UnetEngine unetEngine = UnetEngineFactory.getInstance().getEngine();
                        if (unetEngine != null) {
                            boolean switchOn = PrefsUtil.getBoolean("cms_ssl_error_dialog_switch", false);
                            if (switchOn) {
                                unetEngine.addCustomDnsOverHttpsHost(host);
                            }
                        }
                    }

                }
            }
        }
        if (ignoredNeedDialog) {
            return;
        }
        ProDialog3 dialog = new ProDialog3(context, true, false);
        dialog.setDialogType(1);
        dialog.setTitleText(ResourceUtil.getString(R.string.ssl_dialog_title));
        dialog.setButtonTexts(
                ResourceUtil.getString(R.string.ssl_dialog_title_cand_txt),
                ResourceUtil.getString(R.string.ssl_dialog_title_default_txt));
        dialog.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 dialog, int windowNum, Object objData) {
                // With a null handler the click returns false and nothing is reported.
                if (null == handler) {
                    return false;
                }

                boolean userProceed = false;
                // Only the second slot proceeds. Any other slot cancels, stops loading unless the
                // view is destroyed, notifies the presenter if there is one, and hides the address
                // bar progress.
                if (ProDialog4.secondSlotId == windowNum) {
                    handler.proceed();
                    userProceed = true;
                } else {
                    handler.cancel();
                    if (!webView.isDestroied()) {
                        webView.stopLoading();
                    }
                    if (contractView.getPresenter() != null) {
                        contractView.getPresenter().onStopLoading();
                    }
                    contractView.getAddressBar().hideProgressBar();
                }

                if (statParams != null) {
                    // user_choice is 1 for proceed and 0 otherwise. It is added to the map that
                    // already holds r_url.
                    statParams.put("user_choice", userProceed ? "1" : "0");
                    WebStatReporter.reportSslError(statParams);
                }

                return false;
            }

        });
        dialog.show();
    }
}
