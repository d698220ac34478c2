/*
 * Serves two actions that are registered by name through @Action: "openurl" and "stat". Both read
 * a String map stored under "urlParams_key" in args. Both decode its "stat_info" text with
 * parseStatInfo into a flat key/value map. openurl reports that map together with the URL, then
 * sends the URL to the deeplink registrar, the VelreRia quick-link launcher or the in-app browser,
 * and finally fires an optional "tap_after" GET request. An exception escaping either action makes
 * it return false.
 */
package com.alrivik.feature.searchpage.associate.ubox;

import android.net.Uri;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.alrivik.base.ubox.action.Action;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public class SearchUBoxActionHandler {

    /**
     * URL-decodes the text as UTF-8 and tries to parse it as a JSON object; a bad percent-escape
     * or non-object text gives false. For example "%7B%22a%22%3A%221%22%7D" decodes to {"a":"1"}
     * and gives true.
     */
    private boolean isJsonObject(String json) {
        try {
            new JSONObject(URLDecoder.decode(json, "UTF-8"));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Reads "key:value" pairs separated by ";". A pair that splits into anything other than
     * exactly two parts is skipped, so "t:12:30" and "a:" are both dropped. A value that decodes
     * to a JSON object is flattened into its own keys, and the outer key is discarded. For example
     * "a:1;b:%7B%22c%22%3A%222%22%7D" gives {a=1, c=2}. A later duplicate key overwrites an
     * earlier one. Any exception, such as a null input, returns whatever was collected so far.
     */
    private HashMap<String, String> parseStatInfo(String statInfo) {
        HashMap<String, String> statMap = new HashMap<>();
        try {
            String[] splitList = statInfo.split(";");
            for (int i = 0; i < splitList.length; i++) {
                String info = splitList[i];
                if (!TextUtils.isEmpty(info)) {
                    String[] kv = info.split(":");
                    if (kv.length == 2) {
                        String value = kv[0], data = kv[1];
                        if (!isJsonObject(data)) {
                            // Plain values are stored as they arrive, still URL-encoded; only JSON
                            // values are decoded.
                            statMap.put(value, data);
                        } else {
                            JSONObject object = new JSONObject(URLDecoder.decode(data, "UTF-8"));
                            Iterator<String> iterator = object.keys();
                            while (iterator.hasNext()) {
                                String acc_id = iterator.next();
                                // Nested non-string values come back as their JSON text, and a
                                // null value becomes "".
                                String acc_value = object.optString(acc_id, "");
                                statMap.put(acc_id, acc_value);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return statMap;
    }

    /**
     * Expects URL-encoded JSON that holds both "url" and "auto_fix_params". getString and
     * getBoolean throw when either key is missing, so the request is dropped without notice.
     */
    private void sendTapAfterRequest(String tapData) {
        try {
            String json = URLDecoder.decode(tapData, "UTF-8");
            JSONObject object = new JSONObject(json);
            String url = object.getString("url");
            boolean autoFixParams = object.getBoolean("auto_fix_params");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Account parameters are added only for a logged-in user, while ut_did is added
            // whenever auto_fix_params is true.
            if (autoFixParams) {
                if (AccountManager.getInstance().isLogin()) {
                    String kps = AccountManager.getInstance().getKps();
                    if (!TextUtils.isEmpty(kps)) {
                        url = URLUtil.addParam(url, "kps", kps, true);
                    }
                    String userData = EncryptHelper.encryptAndUrlEncode(AccountManager.getInstance().getUid(), EncryptMethod.SECURE_AES128);
                    if (!TextUtils.isEmpty(userData)) {
                        url = URLUtil.addParam(url, "userData", userData, true);
                    }
                }
                url = URLUtil.addParam(url, "ut_did", UtdidProvider.getUtdid(), false);
            }
            // Fire-and-forget GET: both callbacks are empty, so neither the response nor a failure
            // has any effect.
            Http.get(url).callback(new HttpSimpleCallback() {
                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {

                }

                @Override
                public void onFailure(HttpRequest httpRequest, HttpException e) {

                }
            }).enqueue();

        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {

        }
    }

    /**
     * Returns false when args is null, when the URL is empty or when any exception escapes. A
     * runtime exception from the tap_after step also gives false, even though the URL was already
     * dispatched.
     */
    @Action(actionMethodName = "openurl")
    public boolean openUrl(HashMap<String, Object> args){
        if (args == null) {
            return false;
        }
        try {
            // Unchecked cast. A missing entry leads to a NullPointerException on the next line,
            // and a different map type leads to a ClassCastException; either one is caught below
            // and returns false.
            HashMap<String, String> info = (HashMap<String, String>) args.get("urlParams_key");
            String url = info.get("url");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String statInfo = info.get("stat_info");
            if (!TextUtils.isEmpty(statInfo)) {
                HashMap<String, String> map = parseStatInfo(statInfo);
                // Put after parsing, so it replaces any "url" key that came from stat_info. The
                // report is sent before routing, so it is sent even when the deeplink cannot be
                // handled.
                map.put("url", url);
                SearchStatReporter.reportUrlEvent(map);
            }
            // A non-null result means the URL parsed as a deeplink request. If the registrar
            // cannot handle it, only a toast is shown and the search page stays open.
            AdRequestParams adRequestParams = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(url);
            if (adRequestParams != null) {
                if (((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).canHandle(adRequestParams)) {
                    ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).dispatch(adRequestParams);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXIT_SEARCH_PAGE);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.sug_handle_deeplink_error), 0);
                }
            } else if (VelreRiaHelper.isVelreRiaQKLink(url)) {
                // Has its own catch, so a failed app launch does not stop the tap_after step and
                // the action still returns true.
                try {
                    VelreRiaHelper.startAppCompat(Uri.parse(url));
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_EXIT_SEARCH_PAGE);
                } catch (Exception e) {
                    //ignore
                }
            } else {
                // Announces the URL, dismisses the search page with the synchronous send (unlike
                // its neighbours), and only then asks for the URL to open from search.
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_BEFORE_OPEN_URL, 0, 0, url);
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_DISMISS_SEARCH_PAGE);
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_OPEN_URL, -1, WebWindowParams.OPEN_FROM_SEARCH, url);
            }
            // Runs after every routing branch, including the toast-only deeplink case.
            String tapAfter = info.get("tap_after");
            if (!TextUtils.isEmpty(tapAfter)) {
                sendTapAfterRequest(tapAfter);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Requires a non-empty stat_info. The parsed map goes to the "search" category as event
     * "gallatra_stat", even when parsing produced an empty map.
     */
    @Action(actionMethodName = "stat")
    public boolean stat(HashMap<String, Object> args){
        if (args == null) {
            return false;
        }
        try {
            HashMap<String, String> info = (HashMap<String, String>) args.get("urlParams_key");
            String statInfo = info.get("stat_info");
            if (TextUtils.isEmpty(statInfo)) {
                return false;
            }
            HashMap<String, String> statMap = parseStatInfo(statInfo);
            StatAgent.onEvent("search", "gallatra_stat", statMap);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
