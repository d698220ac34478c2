package com.alrivik.main;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.office.OfficeProxy;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what an intent that reaches the main activity asks to open (a web or file address, a search, shared text,
 * a WeChat request) and opens it; also keeps where the launch came from (the launching package or referrer).
 */
public class IntentHandler {
    private static final String SOURCE_LAUNCHER = "launcher";

    private static volatile String sReferrer;
    private static volatile String sWxOnReq;
    private static final List<ValueCallback> sReferrerCallbacks = new ArrayList<>();

    private final MainController mainController;
    private String pendingUrl;
    private String pendingQuery;
    private boolean handleResult;

    public IntentHandler(MainController mainController) {
        this.mainController = mainController;
    }

    /** Records the package (or referrer) that launched the app; waiting referrer callbacks get it. */
    public static void s(String referrer) {
        sReferrer = referrer;
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        List<ValueCallback> callbacks;
        synchronized (sReferrerCallbacks) {
            callbacks = new ArrayList<>(sReferrerCallbacks);
            sReferrerCallbacks.clear();
        }
        for (ValueCallback callback : callbacks) {
            callback.onReceiveValue(referrer);
        }
    }

    /** Records the address a WeChat request asks to open. */
    public static void u(String url) {
        setWxOnReq(url);
    }

    public static String getReferrer() {
        return sReferrer;
    }

    public static String getCaller() {
        return getReferrer();
    }

    public static String getCallerPackage() {
        return getReferrer();
    }

    public static String getSourcePackage() {
        return getReferrer();
    }

    /** Where this launch came from: the launching package, or the launcher when none is known. */
    public static String getLaunchSource() {
        String referrer = getReferrer();
        return TextUtils.isEmpty(referrer) ? SOURCE_LAUNCHER : referrer;
    }

    public static String getWxOnReq() {
        return sWxOnReq;
    }

    public static void setWxOnReq(String url) {
        sWxOnReq = url;
    }

    /** Calls back with the referrer once it is known (at once if it is already). */
    public static void addReferrerCallback(ValueCallback callback) {
        String referrer;
        synchronized (sReferrerCallbacks) {
            referrer = sReferrer;
            if (TextUtils.isEmpty(referrer)) {
                sReferrerCallbacks.add(callback);
                return;
            }
        }
        callback.onReceiveValue(referrer);
    }

    /** A content address was copied to a local file: open the copy, or the address itself when it failed. */
    public static void onExternalUriParsed(IntentHandler handler, String data, String url) {
        handler.openUrl(TextUtils.isEmpty(data) ? url : data);
    }

    public static void onExternalFileUriParsed(IntentHandler handler, String data, String url) {
        handler.openUrl(TextUtils.isEmpty(data) ? url : Uri.fromFile(new java.io.File(data)).toString());
    }

    /** A value that a callback delivers for the intent: an address opens, other text is searched. */
    public static void handleCallbackValue(IntentHandler handler, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (isUrl(value)) {
            handler.openUrl(value);
        } else {
            handler.search(value);
        }
    }

    /** Reads the intent; {@link #getHandleResult()} then tells whether it asks to open something. */
    public void parse(Intent intent) {
        pendingUrl = null;
        pendingQuery = null;
        String action = intent.getAction();
        String wxOnReq = getWxOnReq();
        if (!TextUtils.isEmpty(wxOnReq)) {
            pendingUrl = wxOnReq;
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            pendingUrl = intent.getDataString();
        } else if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (isUrl(query)) {
                pendingUrl = query;
            } else {
                pendingQuery = query;
            }
        } else if ("uc_action_open_push".equals(action)) {
            pendingUrl = intent.getStringExtra("key_open_url"); // a tapped push notification
        } else if (Intent.ACTION_SEND.equals(action)) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (isUrl(text)) {
                pendingUrl = text.trim();
            } else {
                pendingQuery = text;
            }
        }
        handleResult = !TextUtils.isEmpty(pendingUrl) || !TextUtils.isEmpty(pendingQuery);
    }

    public boolean getHandleResult() {
        return handleResult;
    }

    /** Opens what the last parsed intent asked for, once. */
    public void handleResult() {
        String url = pendingUrl;
        String query = pendingQuery;
        pendingUrl = null;
        pendingQuery = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(getWxOnReq())) {
                setWxOnReq(null);
            }
            openUrl(url);
        } else if (!TextUtils.isEmpty(query)) {
            search(query);
        }
    }

    /** Called on the first draw when the intent had to wait for it. */
    public void handlePendingIntent() {
        handleResult();
    }

    private void openUrl(String url) {
        AdMarker deeplinks = DeeplinkRegistrar.getInstance();
        if (deeplinks.isQkUrl(url) && deeplinks.handleUrl(url)) {
            return; // a deep link (qk_biz / qk_module): its registered handler opens the page
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme()) && OfficeProxy.isSupportedFile(uri.getPath())) {
            OfficeProxy.openDocument(AppContextHolder.getContext(), uri.getPath(), null, null);
            return; // a local PDF or office document (the manifest's document filters): the office viewer opens it
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        EventDispatcher.getInstance().sendMessage(MessageIds.ID_OPEN_WEB_WINDOW, 0, 0, params);
    }

    private void search(String query) {
        com.alrivik.feature.searchpage.main.SearchPageController.SearchActionParam param =
                new com.alrivik.feature.searchpage.main.SearchPageController.SearchActionParam();
        param.query = query;
        EventDispatcher.getInstance().sendMessage(MessageIds.ID_OPEN_SEARCH_PAGE, 0, 0, param);
    }

    private static boolean isUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String value = text.trim();
        return !value.contains(" ") && (value.startsWith("http://") || value.startsWith("https://")
                || value.startsWith("file://") || value.startsWith("content://"));
    }
}
