/*
 * Sends a GET request carrying an image URL in the photo query parameter and maps the outcome to a
 * QuestionSolvedResponse, blocking on HttpClientSync. A 200 reply with a non-empty body becomes a
 * success response built from that body. Every other outcome gets its own code: -10 for missing
 * input, -2 for no response, -3 for an empty body, -4 for a failed read, -5 for any other
 * exception, or the HTTP status itself.
 */
package app.brivanix.solve;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.request.QuestionSolvedResponse;

import urlutil.UrlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageUrlHandler extends BaseRequestHandler {
  @Override
  public QuestionSolvedResponse doRequest(String baseUrl,
            Object obj) {
    // obj must be a String; another type throws ClassCastException here, outside the try, instead
    // of yielding an error response.
    String imageUrl = (String) obj;
    QuestionSolvedResponse questionSolvedResponse;
    if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(imageUrl)) {
      try {
        // Uri.encode escapes the image URL's own ?, & and = so they stay inside the photo value.
        String requestUrl = UrlUtils.appendQuery(baseUrl,
          "photo",
        Uri.encode(imageUrl));
        StudyLog.logInfo("StudyRequestHandler",
          "begin to send image_url  request ( %s )",
          requestUrl);
        HttpClientSync httpClientSync = new HttpClientSync();
        IRequest request2 = httpClientSync.getRequest(requestUrl);
        request2.setMethod("GET");
        final HashMap<String, String> headers = this.headers;
        if (headers != null && headers.size() > 0) {
          Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
          while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            request2.addHeader(next.getKey(),
              next.getValue());
          }
        }
        IResponse sendRequest = httpClientSync.sendRequest(request2);
        if (sendRequest == null) {
          questionSolvedResponse = new QuestionSolvedResponse(
              -2,
              "trigger request error");
        } else if (sendRequest.getStatusCode() == 200) {
          try {
            String readStream = readStream(sendRequest.readResponse());
            questionSolvedResponse = TextUtils.isEmpty(readStream) ?
            new QuestionSolvedResponse(
                -3,
                "read response data error") :
            new QuestionSolvedResponse(readStream);
          } catch (Exception e2) {
            questionSolvedResponse = new QuestionSolvedResponse(
                -4,
                "unknown error : " + e2.getMessage());
          }
        } else {
          // A non-200 status, for example 404, becomes the response code itself with the message
          // http error.
          questionSolvedResponse = new QuestionSolvedResponse(
              sendRequest.getStatusCode(),
              "http error");
        }
      } catch (Exception e) {
        questionSolvedResponse = new QuestionSolvedResponse(
            -5,
            "unknown error : " + e.getMessage());
      }
      return questionSolvedResponse;
    }
    return new QuestionSolvedResponse(
        -10,
        "error params  url = " + baseUrl);
  }
}
