/*
 * Uploads one local file to object storage as an RxJava source. On subscribe it sends a single
 * signed PUT request built from the token data (host, object key, date, authorization, extra
 * headers) and the task's file and MD5. It then emits one result and completes, or signals an
 * error; the file id, MD5 and payload are passed back on the result.
 */
package app.oss.upload;

import com.bririlin.publish.framework.upload.oss.QKOssTokenResponse;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.alrivik.base.rxutils.RxCustomException;

import java.io.File;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 文件的上传任务
 */
public final class OssUploadTask implements ObservableOnSubscribe<OssUploadResult> {

    //上传凭证信息
    private final QKOssTokenResponse.QKOssTokenData tokenData;
    //待上传的文件
    private final String filePath;
    //文件md5
    private final String contentMd5;
    //文件id
    private final String fileId;
    //传入的任务数据
    private final Object payload;

    public OssUploadTask(QKOssTokenResponse.QKOssTokenData tokenData, String filePath, String contentMd5, String fileId, Object payload) {
        this.tokenData = tokenData;
        this.filePath = filePath;
        this.contentMd5 = contentMd5;
        this.fileId = fileId;
        this.payload = payload;
    }

    @Override
    public void subscribe(ObservableEmitter<OssUploadResult> subscriber) {
        HttpResponse response = null;
        String errorDescription;
        try {
            QKOssTokenResponse.QKOssTokenData tokenData = this.tokenData;
            String filePath = this.filePath;
            String contentMd5 = this.contentMd5;
            String fileId = this.fileId;
            Object bodyData = this.payload;
            String hostName = tokenData.host;
            String object = tokenData.object;
            // The object key is appended after a slash, so host "H" and object "a/b.jpg" give
            // "H/a/b.jpg".
            String url = hostName + "/" + object;
            //拼接url
            HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
            // The body is always sent as image/jpeg, whatever the file is, and Content-MD5 carries
            // the MD5 given to the constructor.
            requestBuilder.method("PUT")
                    .upload(new File(filePath))
                    .url(url)
                    .contentType("image/jpeg")
                    .addHeader("x-oss-date", tokenData.gmdate)
                    .addHeader("Content-MD5", contentMd5)
                    .addHeader("Authorization", tokenData.authorization);
            List<QKOssTokenResponse.QKOssTokenData.OssHeadersItem> ossHeadersItems = tokenData.ossHeaders;
            if (ossHeadersItems != null) {
                for (QKOssTokenResponse.QKOssTokenData.OssHeadersItem header : ossHeadersItems) {
                    requestBuilder.addHeader(header.key, header.value);
                }
            }
            response = requestBuilder.execute();
            // Only a non-null successful response yields a result; it joins the token's endpoint,
            // bucket and object with the task's file id, MD5 and payload.
            if (response != null && response.isSuccessful()) {
                response.headers();
                response.close();
                OssUploadResult result = new OssUploadResult(tokenData.endpoint, tokenData.bucket, tokenData.object, fileId, contentMd5);
                result.withPayload(bodyData);
                subscriber.onNext(result);
                subscriber.onComplete();
                return;
            }
            // With no response the ternary yields 0, giving "uploadFile fail, httpCode=0"; a 403
            // gives "uploadFile fail, httpCode=403, message=" followed by the response error.
            errorDescription = "uploadFile fail, httpCode=" +
                    (response != null ? response.statusCode() + ", message=" + response.error() : 0);
        } catch (Exception e) {
            errorDescription = "uploadFile error, " + e.getMessage();
        } finally {
            // Closes the response on both failure paths, including when an exception is thrown
            // after execute returned.
            if (response != null) {
                response.close();
            }
        }
        // Each failure reaches the subscriber as an RxCustomException with code -1 and the
        // description above, not as a failure result.
        subscriber.onError(new RxCustomException(-1, errorDescription));
        subscriber.onComplete();
    }
}
