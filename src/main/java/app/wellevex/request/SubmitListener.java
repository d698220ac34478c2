package app.wellevex.request;

import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse;

/**
 * Result of a generation submit made through WelleVexRequester: the parsed response when the
 * server answered with a JSON object, otherwise the HTTP/error code and a message.
 */
public interface SubmitListener {
    void onSuccess(WelleVexHttpResponse response);

    void onFailure(int code, String msg);
}
