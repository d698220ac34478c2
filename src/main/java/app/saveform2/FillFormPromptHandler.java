/*
 * Decides whether to offer saved account entries for a page form and, if so, builds and shows
 * FillFormMenuDialog. The page's ValuesCallbackParams is passed into the menu's listener and its
 * cancel listener, so every way of closing the menu can answer the page callback with an index or
 * -1.
 */
package app.saveform2;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;

import app.context2.AppContextHolder;
import app.telvonex.FormDataSyncHelper;
import app.saveform.SaveFormLog;
import app.saveform.SaveFormStats;
import app.saveform.SaveFormSwitcher;
import webkit.param.ValuesCallbackParams;
import webkit.param.WebParams;

/**
 * 当前页面允许且账号已登录时, 弹出可填充的账号密码菜单
 */
public class FillFormPromptHandler extends AccountGatedHandler {

    public void handle(WebParams data, AbsWindow window) {
        SaveFormLog.log("FillFormDataPromptHandler prompt start");
        // A wrong parameter type or a null window returns without calling the page callback at
        // all.
        if (!(data instanceof ValuesCallbackParams) || window == null) {
            return;
        }
        ValuesCallbackParams param = (ValuesCallbackParams) data;
        String url = window.getUrl();
        boolean loggedIn = AccountManager.getInstance().isLogin();
        SaveFormLog.log("FillFormDataPromptHandler prompt is login:" + loggedIn);
        // A page where form saving is off, or a user who is not logged in, gets -1 at once and no
        // menu.
        if (!SaveFormSwitcher.isSaveFormEnabledForUrl(url) || !loggedIn) {
            if (param.getCallback() != null) {
                param.getCallback().onReceiveValue(-1);
            }
            return;
        }
        SaveFormLog.log("FillFormDataPromptHandler prompt show");
        // Built on the application context rather than the window's context.
        FillFormMenuDialog menu = new FillFormMenuDialog(AppContextHolder.getAppContext());
        ArrayList<FillFormItem> list = new ArrayList<>();
        if (param.getValues() != null) {
            // Each value keeps its array index, which is what a row click later returns; null
            // values still get a row.
            for (int i = 0; i < param.getValues().length; i++) {
                list.add(new FillFormItem(param.getValues()[i], i));
                SaveFormLog.log("FillFormDataPromptHandler prompt show:"
                        + (param.getValues()[i] != null ? param.getValues()[i] : ""));
            }
        }
        // A null values array leaves the list empty, and the menu is still shown.
        menu.setItems(list);
        menu.setListener(new MenuSelectionCallback(param, url));
        menu.setOnCancelListener(new CancelCallbackListener(param));
        menu.show();

        SaveFormStats.statApplyShow(FormDataSyncHelper.canSync(), url);
    }

    /**
     * 菜单回调所需的请求参数与页面地址
     */
    static final class MenuSelectionCallback implements BaseProDialog2.SelectionCallback {
        /**
         * Request whose callback receives the chosen index or -1.
         */
        final ValuesCallbackParams valuesParams;
        /**
         * Page URL captured when the menu opened, used for the apply stats.
         */
        final String url;

        MenuSelectionCallback(ValuesCallbackParams valuesParams, String url) {
            this.valuesParams = valuesParams;
            this.url = url;
        }
    }
}
