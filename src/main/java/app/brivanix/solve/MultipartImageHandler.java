/*
 * Posts image bytes as a multipart form with a single part named img to the base URL plus
 * rawdata=1, blocking on HttpClientSync, and maps the outcome to a QuestionSolvedResponse. A 200
 * reply with a non-empty body becomes a success response. Otherwise the code is -10 for a missing
 * URL or null data, -2 for no response, -3 for an empty body, -4 for a failed read, -5 for any
 * other exception, or the HTTP status.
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
import multipart.ByteFormPart;
import multipart.FormPart;
import multipart.MultipartBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class MultipartImageHandler extends BaseRequestHandler<byte[]> {
    @Override
    public QuestionSolvedResponse doRequest(String baseUrl, byte[] data) {
        QuestionSolvedResponse questionSolvedResponse;
        // Only null data is rejected here; an empty array passes.
        if (!TextUtils.isEmpty(baseUrl) && data != null) {
            try {
                String url = URLUtil.appendParam(baseUrl, "rawdata", "1", true);
                StudyLog.logInfo("StudyRequestHandler", "begin to send raw data request : %s ", url);
                FormPart[] parts = { new ByteFormPart("img", data) };
                HttpClientSync httpSync = new HttpClientSync();
                IRequest request2 = httpSync.getRequest(url);
                // For URLs that ChunkUploadTask.isTargetHost accepts, HTTP/2 is switched off for
                // this request.
                if (ChunkUploadTask.isTargetHost(url)) {
                    request2.disableHttp2();
                }
                MultipartBody body = new MultipartBody(parts);
                request2.setMethod("POST");
                request2.setContentType(body.contentType());
                // The whole form is built in memory first, and its byte length is passed alongside
                // the stream as the body length.
                request2.setBodyProvider(new BufferedInputStream(new ByteArrayInputStream(body.toByteArray())), body.contentLength());
                HashMap<String, String> hashMap = this.headers;
                if (hashMap != null && hashMap.size() > 0) {
                    for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                        request2.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                IResponse sendRequest = httpSync.sendRequest(request2);
                if (sendRequest == null) {
                    questionSolvedResponse = new QuestionSolvedResponse(-2, "trigger request error");
                } else if (sendRequest.getStatusCode() == 200) {
                    try {
                        String readStream = readStream(sendRequest.readResponse());
                        questionSolvedResponse = TextUtils.isEmpty(readStream) ?
                        new QuestionSolvedResponse(-3, "read response data error") :
                        new QuestionSolvedResponse(readStream);
                    } catch (Exception e) {
                        questionSolvedResponse = new QuestionSolvedResponse(
                            -4,
                            "unknown error : " + e.getMessage());
                    }
                } else {
                    questionSolvedResponse = new QuestionSolvedResponse(
                        sendRequest.getStatusCode(),
                        "http error");
                }
                // The return sits inside the outer try, so an exception while building or sending
                // becomes -5, while one while reading the body becomes -4.
                return questionSolvedResponse;
            } catch (Exception e2) {
                return new QuestionSolvedResponse(-5, "unknown error : " + e2.getMessage());
            }
        }
        return new QuestionSolvedResponse(-10, "error params  url = " + baseUrl);
    }
}
