/*
 * Handles the response to the token-build request. On success it reports the content and token key
 * to the share callback, tries to pull a pending share URL out of short responses, and records a
 * success stat. On failure it logs, reports to the callback, may show a toast and records a
 * failure stat. UTokenNetworkManager creates one handler per request, passing the caller's
 * callback, the original URL as token key, and the toast flag.
 */
package app.utoken3;

import android.text.TextUtils;
import android.util.Log;

import app.cms.PelreTo;
import app.tokendialog.ShareCodeParser;
import app.utoken.UTokenResponseHandler;
import app.util5.StringUtils2;

import com.alrivik.ui.toast.ToastManager;

import share.ShareLinkHelper;
import share.ShareResultCallback;
import share.UTokenStats;
import share.UTokenUrls;

class BuildUTokenCallback extends UTokenResponseHandler {
    final ShareResultCallback callback;
    final boolean showErrorToast;
    final String tokenKey;

    BuildUTokenCallback(ShareResultCallback callback, String tokenKey, boolean showErrorToast) {
        this.callback = callback;
        this.tokenKey = tokenKey;
        this.showErrorToast = showErrorToast;
    }

    @Override // app.utoken.UTokenResponseHandler
    protected void onSuccess(String content) {
        this.callback.onError(content, this.tokenKey);
        String pendingUrl = null;
        if (!StringUtils2.isBlank(content)) {
            String paramKey = UTokenUrls.paramKey;
            // The length limit is read from the config key cms_utoken_limit_length and defaults to
            // 200; a non-numeric value makes parseInt throw. Content longer than the limit leaves
            // pendingUrl null.
            int limitLength = Integer.parseInt(PelreTo.getString("cms_utoken_limit_length", String.valueOf(200)));
            if (content.length() <= limitLength) {
                String[] texts = ShareCodeParser.getInstance().extractTokenParts(content);
                // A URL is kept only when the parser returns exactly two parts and the second is
                // not blank; a null, one-part or three-part result gives null.
                if (texts == null || texts.length != 2 || !StringUtils2.isNotBlank(texts[1])) {
                    pendingUrl = null;
                } else {
                    pendingUrl = texts[1];
                }
            }
        }
        // Called on every success, with null whenever no URL was extracted, including for blank
        // content.
        ShareLinkHelper.setPendingShareUrl(pendingUrl);
        UTokenStats.reportShareAction(true, content, "");
    }

    @Override // app.utoken.UTokenResponseHandler
    protected void onFailed(String responseData, String errorLog, String errorToast) {
        Log.e(UTokenNetworkManager.TAG, "requestBuildUToken onFailed: " + errorLog);
        this.callback.onSuccess(responseData, errorLog);
        // A toast appears only when the handler was built with showErrorToast true and the server
        // supplied non-empty toast text.
        if (!TextUtils.isEmpty(errorToast) && this.showErrorToast) {
            ToastManager.getInstance().showCommonToast(errorToast, 1);
        }
        UTokenStats.reportShareAction(false, "", responseData);
    }
}
