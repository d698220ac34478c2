/*
 * Posts a JSON string to the base URL plus rawdata=0 as application/json, blocking on
 * HttpClientSync, and maps the outcome to a QuestionSolvedResponse. A 200 reply with a non-empty
 * body becomes a success response. Otherwise the code is -10 for an empty URL or body, -2 for no
 * response, -3 for an empty body, -4 for a failed read, -5 for any other exception, or the HTTP
 * status.
 */
package app.brivanix.solve;

import android.text.TextUtils;

import com.uc.base.net.HttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.request.QuestionSolvedResponse;
import com.ucweb.common.util.network.URLUtil;

import app.chunkupload.ChunkUploadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RawJsonPostHandler extends BaseRequestHandler {
  @Override
  public QuestionSolvedResponse doRequest(String baseUrl,
            Object obj) {
    // obj must be a String; other types throw ClassCastException here, outside the try.
    String jsonBody = (String) obj;
    QuestionSolvedResponse questionSolvedResponse;
    if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(jsonBody)) {
      try {
        String url = URLUtil.appendParam(baseUrl, "rawdata", "0", true);
        StudyLog.logInfo("StudyRequestHandler",
          "begin to send raw data request : %s ", url);
        HttpClientSync httpClientSync = new HttpClientSync();
        IRequest request2 = httpClientSync.getRequest(url);
        // URLs accepted by ChunkUploadTask.isTargetHost get HTTP/2 switched off, as in the
        // multipart handler.
        if (ChunkUploadTask.isTargetHost(url)) {
          request2.disableHttp2();
        }
        request2.setMethod("POST");
        request2.setContentType("application/json");
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        request2.setBodyProvider(jsonBody.getBytes());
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
          // Any non-200 status is passed through as the code, with the message http error.
          questionSolvedResponse = new QuestionSolvedResponse(
              sendRequest.getStatusCode(),
              "http error");
        }
      } catch (Exception e) {
        // Exceptions from building or sending the request, outside the body read, end here as -5.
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
