/*
 * Serves the fenlevio JS events for the doodle page: loading a URL, showing and hiding the doodle,
 * handing out common stat args, and closing. Most events dispatch a message through
 * EventDispatcher and reply OK with an empty object. Close instead posts work to ThreadManager,
 * which either shows a two-item menu whose clicks DoodleMenuListener routes back here, or reports
 * the current doodle series at once. Unknown events get no callback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSApiResult;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;
import com.alrivik.business.promotion.doodle.fenlevio.FenleVioTimeoutHandler;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import app.context2.AppContextHolder;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuManager;
import app.sysinfo.DimenUtil;
import message.EventDispatcher;
import message.MessageIds;
import jsapi.JsApiHandler;
import jssdk.JsCallback;
import fenlevio.FenleVioStat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DoodleJsHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String splitInfo, String fullInfo, String url) {
        return true;
    }

    /**
     * Shows Close and Setting items, both bold and 48dp wide, with a DoodleMenuListener bound to
     * this handler. When showMenu is false, the menu is skipped and the series is reported
     * straight away, which is also what choosing Close does.
     */
    public static void showCloseMenu(DoodleJsHandler handler, boolean showMenu) {
        if (showMenu) {
            handler.getClass();
            ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(AppContextHolder.getContext());
            // clearItems drops items left from any earlier use of the adapter before these two are
            // added.
            adapter.clearItems();
            int color = ResourceUtil.themeColor;
            int width = DimenUtil.dp2px(48.0F);

            ContextMenuItem menuItemClose = new ContextMenuItem();
            menuItemClose.setText(ResourceUtil.getString(R.string.text_doodle_close));
            menuItemClose.setTypeface(Typeface.DEFAULT_BOLD);
            // Ids 10025 and 10026 are the values DoodleMenuListener matches to tell the two items
            // apart.
            menuItemClose.setId(10025);
            menuItemClose.setWidth(width);
            adapter.addItem(menuItemClose);

            ContextMenuItem menuItemSetting = new ContextMenuItem();
            menuItemSetting.setText(ResourceUtil.getString(R.string.text_setting_doodle));
            menuItemSetting.setTypeface(Typeface.DEFAULT_BOLD);
            menuItemSetting.setId(10026);
            menuItemSetting.setWidth(width);
            adapter.addItem(menuItemSetting);

            ContextMenuManager.getInstance().show(AppContextHolder.getContext(), new DoodleMenuListener(handler));
        } else {
            handler.reportSeries();
        }
    }

    /**
     * Entry point for DoodleMenuListener, which as a separate class cannot reach the private
     * reportSeries.
     */
    static void closeDoodle(DoodleJsHandler handler) {
        handler.reportSeries();
    }

    @Override
    public boolean shouldInvokeInMainThread(String event) {
        return false;
    }

    @Override
    public String execute(String event, JSONObject params, int downloadResult, String msg, JsCallback optString) {
        JSApiResult ret = null;
        if ("fenlevio.loadurl".equals(event)) {
            JSONObject data = new JSONObject();
            try {
                // A missing or empty url still replies OK, just without dispatching
                // DOODLE_LOAD_URL.
                String url = params.optString("url", "");
                if (!TextUtils.isEmpty(url)) {
                    EventDispatcher.getInstance().dispatch(MessageIds.DOODLE_LOAD_URL, 0, 0, url);
                }
                ret = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
            } catch (Exception e) {
                ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("fenlevio.show".equals(event)) {
            JSONObject data = new JSONObject();
            try {
                // The timeout is cancelled first; if that throws, DOODLE_SHOW is not dispatched
                // and the page gets UNKNOWN_ERROR.
                FenleVioTimeoutHandler.cancel();
                EventDispatcher.getInstance().dispatch(MessageIds.DOODLE_SHOW);
                ret = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
            } catch (Exception e) {
                ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("fenlevio.hide".equals(event)) {
            JSONObject data = new JSONObject();
            try {
                EventDispatcher.getInstance().dispatch(MessageIds.DOODLE_HIDE);
                ret = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
            } catch (Exception e) {
                ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("fenlevio.getStatArgs".equals(event)) {
            JSONObject data = new JSONObject();
            try {
                Map<String, String> args = FenleVioStat.buildCommonParams();
                // The common stat params go out nested, as {"args": {...}}.
                data.put("args", new JSONObject(args));
                ret = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
            } catch (Exception e) {
                ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        } else if ("fenlevio.close".equals(event)) {
            JSONObject data = new JSONObject();
            try {
                // warning defaults to "1", so the menu shows unless the page passes another value.
                // For example, warning "0" skips the menu and reports the series.
                String showCloseMenuWarning = params.optString("warning", "1");
                boolean showMenu = "1".equals(showCloseMenuWarning);
                // The menu work is posted rather than run here, so the OK reply does not wait for
                // the menu or the series report.
                ThreadManager.post(2, () -> DoodleJsHandler.showCloseMenu(this, showMenu));
                ret = new JSApiResult(JSApiResult.JsResultStatus.OK, data);
            } catch (Exception e) {
                ret = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "");
            }
        }
        if (optString != null && ret != null) {
            optString.onResult(ret);
        }
        return "";
    }

    /**
     * Does nothing unless the model holds data with a non-empty series. In that case it dispatches
     * DOODLE_SERIES with the series and logs SERIES_STAT with the series under the key series.
     */
    private void reportSeries() {
        FenleVioData doodleData = FenleVioModel.getInstance().getData();
        String series = doodleData != null ? doodleData.series : "";
        if (doodleData != null && !TextUtils.isEmpty(series)) {
            EventDispatcher.getInstance().dispatch(MessageIds.DOODLE_SERIES, 0, 0, doodleData.series);
            String newSeries = doodleData.series;
            HashMap<String, String> args = new HashMap<>();
            if (!TextUtils.isEmpty(newSeries)) {
                args.put("series", newSeries);
            }
            StatAgent.onEvent(HomePageStatKeys.SERIES_STAT, args);
        }
    }
}
