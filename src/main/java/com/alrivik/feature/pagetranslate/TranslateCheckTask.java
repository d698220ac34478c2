/*
 * Runnable that prepares a page and starts translation. It asks the page whether __AliTranslate is
 * defined and injects the cached script through PageTranslateManager when it is not. It then
 * configures the script with __AliTranslate.setup, using an app name from CDParamsService, and
 * calls the manager's startTranslate with the stored codes. Injection, setup and start all run
 * inside the check's callback, so nothing is sent to the page until it has answered.
 */
package com.alrivik.feature.pagetranslate;

import android.webkit.ValueCallback;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.webwindow.Contract;

public final class TranslateCheckTask implements Runnable {
    public final PageTranslateManager manager;
    public final Contract.View webWindow;
    public final String srcLanguageCode;
    public final String tgtLanguageCode;

    public TranslateCheckTask(PageTranslateManager manager, Contract.View webWindow, String srcLanguageCode, String tgtLanguageCode) {
        this.manager = manager;
        this.webWindow = webWindow;
        this.srcLanguageCode = srcLanguageCode;
        this.tgtLanguageCode = tgtLanguageCode;
    }

    @Override
    public final void run() {
        final PageTranslateManager manager = this.manager;
        final Contract.View webWindow = this.webWindow;
        final String srcLanguageCode = this.srcLanguageCode;
        final String tgtLanguageCode = this.tgtLanguageCode;
        webWindow.evaluateJavascript("(function() { return __AliTranslate != undefined; })();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // Only the literal result "true" counts as present; null or any other result leads
                // to injection.
                boolean exist = value != null && "true".equals(value);
                // inject the translate script only when the page does not have it yet
                if (!exist) {
                    PageTranslateManager.runTranslateScript(manager, webWindow);
                }
                // The built-in default name is used when the param is not configured.
                String appName = CDParamsService.getInstance().getParamConfig("page_tran_app_name", "quark");
                String setApp = String.format("__AliTranslate.setup({\n" +
                        "    appName: '%s'," +
                        "     mtop: true," +
                        "     fieldType: 'general'," +
                        "     platform: 'uc'," +
                        "   })", appName);
                webWindow.evaluateJavascript(setApp, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                // Called right after setup is sent, without waiting for setup's empty callback.
                manager.startTranslate(webWindow, srcLanguageCode, tgtLanguageCode);
            }
        });
    }
}
