/*
 * Recognises a share code in input text and turns it into a single token suggestion, delivered
 * through a callback. Text at least as long as a configured minimum is parsed, and a share code
 * triggers a network reflux lookup. A successful answer is cached as the last share code, response
 * and suggestion, so a repeat of the same share and business code is answered from that cache.
 * Text without a code falls back to direct-link matching. One shared instance, created by a holder
 * class, keeps this state between calls.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import cms.CmsUtil;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.searchpage.direct.cms.DirectLinkCmsManager;
import com.alrivik.feature.searchpage.direct.cms.LinkTalvaBexData;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import share.RefluxCallback;
import share.UTokenStats;
import share.UTokenUrls;
import app.util5.StringUtils2;
import app.tokendialog.ShareCodeParser;
import app.utoken3.UTokenNetworkManager;

import java.util.HashMap;
import java.util.List;

public class ShareCodeTokenDetector {

    /**
     * Share and business code of the last successful reflux; new input is compared against it to
     * skip duplicate requests.
     */
    private ShareCodeParser.ShareParams shareCodeInfo;
    /**
     * Suggestion built from the last successful reflux; it is set together with shareCodeInfo, so
     * a cache match always finds one.
     */
    private SuggestionItem tokenItem;
    private UTokenRefluxResponse.RefluxResponseItem refluxItem;
    private String lastText;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private List<SuggestionItem> recentItems;

    /**
     * The holder passes null for the marker, which is never read.
     */
    ShareCodeTokenDetector(PrivateConstructorMarker marker) {
    }

    /**
     * Its static field is initialised when the class is first used, on the first getInstance call,
     * and class initialisation runs only once.
     */
    static class InstanceHolder {
        private static final ShareCodeTokenDetector instance = new ShareCodeTokenDetector(null);

        static ShareCodeTokenDetector getInstance() {
            return instance;
        }
    }

    public static ShareCodeTokenDetector getInstance() {
        return InstanceHolder.getInstance();
    }

    public void detectToken(String text, ValueCallback<SuggestionItem> callback) {
        // Returns without ever invoking the callback, so a caller that waits on the callback gets
        // no signal for empty text.
        if (StringUtils2.isEmpty(text) || callback == null) {
            return;
        }
        // Recorded before any parsing, so getLastText reflects the latest input even when no code
        // is found.
        lastText = text;
        ShareCodeParser.ShareParams p = null;
        if (!StringUtils2.isEmpty(text)) {
            int length = text.length();
            String paramKey = UTokenUrls.paramKey;
            // Text shorter than the configured minimum (default 8) is never parsed, so p stays
            // null and the direct-link path runs.
            if (length >= CmsUtil.getInt("cms_utoken_clipboard_text_min_length", 8)) {
                p = ShareCodeParser.getInstance().recognizeToken(text);
            }
        }
        // False both for unparsed text and for a parse that yielded no share code.
        boolean hasCode = p != null && !TextUtils.isEmpty(p.shareCode);

        // request reflux if the share code is new or different
        if (hasCode) {
            if (shareCodeInfo != null && StringUtils2.isEqual(p.shareCode, shareCodeInfo.shareCode)
                    && StringUtils2.isEqual(p.businessCode, shareCodeInfo.businessCode)) {
                callback.onReceiveValue(tokenItem); //since request is the same, ignore it.
            } else {
                // The stats report and custom event fire only when a new request goes out, not for
                // cached repeats.
                UTokenStats.reportRefluxRequest(p.shareCode);
                HashMap<String, String> map = new HashMap<>();
                map.put("ev_ct", "code_share");
                StatAgent2.onCustomEvent("Page_home_default", 19999, "share_code", "", map);
                UTokenNetworkManager.fetchRefluxResult(p, text, new RefluxCallback() {
                    @Override
                    public void onRefluxSuccess(UTokenRefluxResponse.RefluxResponseItem responseItem,
                                                ShareCodeParser.ShareParams info) {
                        // All three fields are replaced together, so the duplicate check and the
                        // replayed item always describe the same response.
                        refluxItem = null;
                        tokenItem = null;
                        shareCodeInfo = null;
                        shareCodeInfo = info;
                        refluxItem = responseItem;
                        tokenItem = new SuggestionItem(SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN, 0, responseItem.dialogTitle, responseItem.androidUrl, responseItem.imageUrl, "token");
                        UTokenStats.reportBackAction(true, responseItem.shareCode, responseItem.businessCode, null);
                        callback.onReceiveValue(tokenItem);
                    }

                    @Override
                    public void onRefluxFailure(String message, String shareCode, String businessCode) {
                        // Failure leaves the earlier cache untouched, so the failed code is
                        // requested again on its next appearance.
                        UTokenStats.reportBackAction(false, null, null, message);
                        callback.onReceiveValue(null);
                    }
                });
            }
        } else {
            // A direct-link hit becomes a token-type suggestion tagged detect, and its icon URL is
            // the configured base plus the entry's icon path.
            LinkTalvaBexData directData = DirectLinkCmsManager.getInstance().findMatch(text);
            if (directData != null) {
                String iconUrl = DirectLinkCmsManager.getInstance().getIconBaseUrl() + directData.icon;
                SuggestionItem suggestionItem = new SuggestionItem(SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN, 0, directData.title, directData.link, iconUrl, "detect");
                callback.onReceiveValue(suggestionItem);
            } else {
                callback.onReceiveValue(null);
            }
        }
    }

    public String getLastText() {
        return lastText;
    }

    public UTokenRefluxResponse.RefluxResponseItem getRefluxItem() {
        return refluxItem;
    }

    public List<SuggestionItem> getRecentItems() {
        return recentItems;
    }

    public void setRecentItems(List<SuggestionItem> recentItems) {
        this.recentItems = recentItems;
    }
}
