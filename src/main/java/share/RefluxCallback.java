package share;

import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

import app.tokendialog.ShareCodeParser;

/**
 * Hears the result of a u-token reflux query (UTokenNetworkManager.fetchRefluxResult): the item the
 * pasted share code resolves to, or the raw response, log and toast of a failed query.
 */
public interface RefluxCallback {

    void onRefluxSuccess(UTokenRefluxResponse.RefluxResponseItem item, ShareCodeParser.ShareParams shareParams);

    void onRefluxFailure(String responseData, String log, String toast);
}
