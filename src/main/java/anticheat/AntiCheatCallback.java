/*
 * Turns the result of the collection request into exactly one stat event. A network failure, a
 * non-200 status, a null body or an unparsable body each report a local code starting with L_ and
 * then stop. Otherwise the code and msg fields from the JSON body are logged and reported as they
 * are. The checks run in that order and each returns early.
 */
package anticheat;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import org.json.JSONObject;

class AntiCheatCallback extends HttpSimpleCallback {

    @Override
    public void onFailure(HttpRequest request, HttpException httpException) {
        AntiCheat.logError(httpException, "request fail: ", httpException.getMessage());

        AntiCheat.statResult("L_REQUEST_EXCEPTION", httpException.getMessage());
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        if (response.statusCode() != 200) {
            AntiCheat.logInfo("request response: statusCode != 200");

            AntiCheat.statResult("L_STATUS_CODE_ERROR", "statusCode should be 200");
            return;
        }

        if (response.responseBody() == null) {
            AntiCheat.logInfo("request response: responseBody is null");

            AntiCheat.statResult("L_RESPONSE_BODY_ERROR", "response body is null");
            return;
        }

        JSONObject responseBodyJson;
        try {
            // Reading the body as a string and parsing it as JSON share one try, so any failure in
            // either step ends up as L_RESPONSE_PARSE_EXCEPTION.
            responseBodyJson = new JSONObject(response.string());
        } catch (Exception e) {
            AntiCheat.logError(e, "responseBody parse exception: ", e.getMessage());

            AntiCheat.statResult("L_RESPONSE_PARSE_EXCEPTION", e.getMessage());
            return;
        }

        // A missing field becomes an empty string, so a valid JSON body without code is still
        // reported, with code "".
        String code = responseBodyJson.optString("code", "");
        String msg = responseBodyJson.optString("msg", "");
        AntiCheat.logInfo("request response: code = %s , msg = %s", code, msg);

        AntiCheat.statResult(code, msg);
    }

}
