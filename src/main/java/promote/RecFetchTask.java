/*
 * Fetches a promotion recommendation on a worker thread and routes the result through the promote
 * chain. The task signs a configured endpoint and adds a fresh request id. For a logged-in account
 * it also adds credential parameters. It then posts a JSON body with the incognito flag and, when
 * the computed score clears the configured threshold, the computed parameters. A 200 reply whose
 * "data" object has a non-empty url is handed to the next performer, and every other outcome
 * clears the page and reports false to the callback.
 */
package promote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.base.homepagevisibility.SubscriberPage;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.lowactivity.LowActivityStatHelper;
import com.ucweb.common.util.network.URLUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cms.CmsUtil;
import app.promote.PromoteConfig;
import codec.UrlCodec;
import incognito.IncognitoHelper;
import logging.Logger2;
import urlsign.UrlSigner;
import app.trace8.StatTracker;

/**
 * Keeps the arguments that RequestRecPerformer.perform received so the work can run later on a
 * worker thread; performer supplies the next link of the chain.
 */
public final class RecFetchTask implements Runnable {
    public final RequestRecPerformer performer;

    public final Map params;

    public final SubscriberPage page;

    public final boolean useCache;

    public final String query;

    public final String extra;

    public final PromotePerformer.PromoteCallback callback;

    public RecFetchTask(RequestRecPerformer requestRecPerformer, Map map, SubscriberPage subscriberPage,
                        boolean flag, String s, String s1, PromotePerformer.PromoteCallback callback2) {
        this.performer = requestRecPerformer;
        this.params = map;
        this.page = subscriberPage;
        this.useCache = flag;
        this.query = s;
        this.extra = s1;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        final SubscriberPage subscriberPage = page;
        final boolean flag = useCache;
        final String s = query;
        final String s1 = extra;
        final PromotePerformer.PromoteCallback promoteCallback = callback;
        String recUrl;
        Logger2.log("RequestRecPerformer\uff0cexecute");
        String response = "";
        try {
            // A CMS value under this key overrides the default, and the default itself depends on
            // whether the CMS layer reports a test environment.
            String recUrlPrefix = CmsUtil.getString("cms_promote_activity_rec_url", CMSInitManager.isTestEnv() ?
                    "http://test-api.example/api/content/rec?uc_param_str=frprveutcg" :
                    "https://api.example/api/content/rec?uc_param_str=frprveutxspccg");
            recUrlPrefix = UrlSigner.sign(recUrlPrefix, false, true);
            // A new random UUID, URL-encoded, is sent as req_id, so each run carries its own id.
            recUrl = URLUtil.addParam(recUrlPrefix, "req_id", UrlCodec.encode(UUID.randomUUID().toString()), true);
            if (AccountManager.getInstance().isLogin()) {
                String kpsWg = AccountManager.getInstance().getKps();
                // The same millisecond timestamp is signed and sent as vcode, so sign_wg always
                // travels with the value it was computed from.
                String vCode = String.valueOf(System.currentTimeMillis());
                String signWg = AccountManager.getInstance().getSign(vCode);
                recUrl = URLUtil.addParam(
                        recUrl,
                        "kps_wg",
                        URLEncoder.encode(kpsWg, "UTF-8"),
                        true
                );
                recUrl = URLUtil.addParam(
                        recUrl,
                        "vcode",
                        URLEncoder.encode(vCode, "UTF-8"),
                        true
                );
                recUrl = URLUtil.addParam(
                        recUrl,
                        "sign_wg",
                        URLEncoder.encode(signWg, "UTF-8"),
                        true
                );
            }

            JSONObject fetchParamsObject = new JSONObject();
            JSONObject privacyInfo = new JSONObject();
            // The incognito state goes out as 1 or 0 in every request body, whatever the score
            // outcome.
            privacyInfo.put("incognito_mode", (IncognitoHelper.getInstance().isIncognito() ? 1 : 0));
            fetchParamsObject.put("privacy_info", privacyInfo);

            // the request is skipped when the computed score is missing or too low
            boolean requestNeeded = true;
            // A null or empty map skips the score check entirely and leaves requestNeeded true, so
            // the request is sent with only privacy_info.
            Map map = params;
            if (map != null && map.size() > 0) {
                HashMap<String, Object> statParams = new HashMap<>();
                statParams.put("dim_0", "1");
                // Only a BigDecimal score counts; a score held as another type, such as Integer or
                // Double, takes the no-score branch and cancels the request.
                if (map.containsKey("score") && map.get("score") instanceof BigDecimal) {
                    final BigDecimal bigDecimal = (BigDecimal) map.get("score");
                    Logger2.log("RequestRecPerformer\uff0cfetchRecData, score:"
                            + bigDecimal + "|rec_score:" + PromoteConfig.getInstance().getModuleRecScore());
                    // compareTo is negative only when the score is strictly below the threshold,
                    // e.g. 0.4 against 0.6 gives -1 and skips the request, while 0.6 against 0.6
                    // gives 0 and passes.
                    if (bigDecimal.compareTo(PromoteConfig.getInstance().getModuleRecScore()) < 0) {
                        //低于分数线
                        String reason = "2";
                        statParams.put("dim_1", reason);
                        // Ends the compute span without opening a request span, because no request
                        // follows.
                        StatTracker.endSpanAndStartNext("promote_computer", "", statParams, false);
                        LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.RUN_COMPUTE, "3");
                        requestNeeded = false;
                    } else {
                        LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.RUN_COMPUTE, "5");
                        statParams.put("dim_1", "1");
                        // A passing score ends the compute span and opens promote_request, which
                        // the response handling below closes.
                        StatTracker.endSpanAndStartNext("promote_computer", "promote_request", statParams, true);
                        JSONObject input = new JSONObject();
                        String rec_version = "1.1.0";
                        Set<String> keys = map.keySet();
                        // Every entry, score included, is copied into input; a String "sc_ver"
                        // also replaces the default version, e.g. sc_ver "2.0" yields version
                        // "2.0" instead of "1.1.0".
                        for (String key : keys) {
                            Object parameter = map.get(key);
                            input.put(key, parameter);
                            if (TextUtils.equals(key, "sc_ver") && parameter instanceof String) {
                                rec_version = (String) parameter;
                            }
                        }
                        JSONObject requestParams = new JSONObject();
                        requestParams.put("version", rec_version);
                        // input_info carries the input serialized as a JSON string, nested as text
                        // rather than as an object.
                        requestParams.put("input_info", input.toString());
                        fetchParamsObject.put("rec_input_info", requestParams);
                        Logger2.log("RequestRecPerformer,fetchRecData,input:" + input);
                    }
                } else {
                    //score 不存在或不是数值
                    Logger2.log("RequestRecPerformer\uff0cfetchRecData, no score");
                    statParams.put("dim_1", "3");
                    StatTracker.endSpanAndStartNext("promote_computer", "", statParams, false);
                    LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.RUN_COMPUTE, "4");
                    requestNeeded = false;
                }
            }
            // A skipped request leaves response empty, so the empty-response path below clears the
            // page and reports false.
            if (requestNeeded) {
                LowActivityStatHelper.markPromoteStepStart();
                final HttpResponse httpResponse = Http.post(recUrl, fetchParamsObject.toString().getBytes())
                        .contentType("application/json")
                        .execute();
                Logger2.log("RequestRecPerformer,fetchRecData,response code:" + httpResponse.statusCode());
                // Any status other than 200 leaves response empty, so after the REQUEST "0" stat
                // it also ends on the empty-response path.
                if (httpResponse.statusCode() == 200) {
                    response = CloudDriveHelper.readResponseBody(httpResponse);

                    Logger2.log(new StringBuilder()
                            .append("RequestRecPerformer,fetchRecData,response:")
                            .append("\n")
                            .append(response == null ? "" : response)
                            .toString());
                } else {
                    LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.REQUEST, "0");
                }
            }
        } catch (Exception e) {
            // A failure while building, signing or sending resets response to empty, so it is
            // handled like a skipped request.
            Logger2.log("RequestRecPerformer,fetchRecData,exception:" + e);
            response = "";
        }

        String response2 = response;
        RequestRecPerformer requestRecPerformer2 = performer;
        // isEmpty also treats null as empty, so a null body takes the same branch as no request.
        final boolean isResponseEmpty = TextUtils.isEmpty(response2);
        final PromoteStore promoteStore = PromoteStore.Holder.INSTANCE;
        if (!isResponseEmpty) {
            try {
                String responseData;
                // A body that is not a JSON object, or a missing or non-object "data" value, fails
                // here or below and lands in the catch, which records REQUEST "2".
                final JSONObject responseObject = JSON.parseObject(response2);
                Logger2.log("RequestRecPerformer\uff0cexecute data not empty");
                if (responseObject.containsKey("data")) {
                    final JSONObject responseDataObj = responseObject.getJSONObject("data");
                    final String responseUrl = responseDataObj.getString("url");
                    responseData = responseDataObj.getString("content");
                    // The content string is recorded as the pending value and as this page's
                    // source: homepage content goes to the homepage slot, and content for any
                    // other page goes to the cloud-drive slot.
                    promoteStore.setPendingUrl(responseData);
                    if (subscriberPage == SubscriberPage.HOMEPAGE) {
                        promoteStore.setHomepageSource(responseData);
                    } else {
                        promoteStore.setCloudDriveSource(responseData);
                    }
                    if (!TextUtils.isEmpty(responseUrl)) {
                        Logger2.log("RequestRecPerformer\uff0cexecute url not empty");
                        final Map urlParams = new HashMap();
                        urlParams.put("url", responseUrl);
                        HashMap<String, Object> statParams = new HashMap<>();
                        String reason = "1";
                        statParams.put("dim_0", reason);
                        StatTracker.endSpanAndStartNext("promote_request", "promote_show_airship", statParams, true);
                        LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.REQUEST, "1");
                        // This is the only path that returns without calling the callback; the
                        // next performer receives the url map and the same callback.
                        if (requestRecPerformer2.next != null) {
                            requestRecPerformer2.next.perform(urlParams, subscriberPage, flag, s, s1, promoteCallback);
                            return;
                        }
                    } else {
                        HashMap<String, Object> statParams = new HashMap<>();
                        String reason = "0";
                        statParams.put("dim_0", reason);
                        StatTracker.endSpanAndStartNext("promote_request", "", statParams, false);
                        LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.REQUEST, "4");
                    }
                    // Reached when the url is empty, or when it is present but no next performer
                    // exists; both report false.
                    promoteStore.clearPage(subscriberPage);
                    if (promoteCallback != null) {
                        promoteCallback.onResult(flag, false);
                        return;
                    }
                    return;
                }
                //不存在
                HashMap<String, Object> statParams = new HashMap<>();
                // A response without a "data" key records reason "2" and falls through to the
                // shared clearing below.
                String reason = "2";
                statParams.put("dim_0", reason);
                StatTracker.endSpanAndStartNext("promote_request", "", statParams, false);
                LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.REQUEST, "3");
            } catch (Exception e2) {
                Logger2.log("RequestRecPerformer,execute,exception:" + e2);
                LowActivityStatHelper.statPromoteResult(LowActivityStatHelper.LowActivityPromoteResult.REQUEST, "2");
            }
        } else {
            // An empty response covers skipped requests, non-200 replies and failures above, and
            // all of them record reason "3".
            HashMap<String, Object> statParams = new HashMap<>();
            String reason = "3";
            statParams.put("dim_0", reason);
            StatTracker.endSpanAndStartNext("promote_request", "", statParams, false);
        }
        // Shared end for every outcome that did not return above: the page is cleared and false is
        // reported with the original useCache.
        promoteStore.clearPage(subscriberPage);
        if (promoteCallback != null) {
            promoteCallback.onResult(flag, false);
        }
    }
}
