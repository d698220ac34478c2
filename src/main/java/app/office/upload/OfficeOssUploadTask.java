/*
 * Uploads one local file with a single HTTP PUT as the body of an RxJava Observable. The
 * constructor stores the token data, file path and Content-MD5. subscribe builds the request from
 * these, executes it on the subscribing thread, and emits either one OfficeUploadResult or an
 * RxCustomException with code -1, followed in both cases by completion.
 */
package app.office.upload;

import android.util.Log;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.office.oss.OfficeOssTokenResponse;

import java.io.File;
import java.util.List;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

public final class OfficeOssUploadTask implements ObservableOnSubscribe {
    public final String contentMd5;
    public final String filePath;
    public final OfficeOssTokenResponse.OfficeOssTokenData tokenData;

    public OfficeOssUploadTask(OfficeOssTokenResponse.OfficeOssTokenData officeOssTokenData, String filePath, String contentMd5) {
        this.tokenData = officeOssTokenData;
        this.filePath = filePath;
        this.contentMd5 = contentMd5;
    }

    @Override
    public final void subscribe(ObservableEmitter objectEmitter) {
        OfficeOssTokenResponse.OfficeOssTokenData ossTokenData = this.tokenData;
        String filePath = this.filePath;
        String contentMd5 = this.contentMd5;
        HttpResponse response = null;
        String errorMessage;
        try {
            String url = ossTokenData.host + "/" + ossTokenData.object;
            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.method("PUT").upload(new File(filePath)).url(url).contentType("application/octet-stream").addHeader("Host", ossTokenData.bucket + "." + ossTokenData.endpoint).addHeader("Date", ossTokenData.gmdate).addHeader("Content-MD5", contentMd5).addHeader("Authorization", ossTokenData.authorization);
            ULog.i("OfficeOssPoster", "uploadFile filePath=" + filePath + ", object=" + ossTokenData.object);
            List<OfficeOssTokenResponse.OfficeOssTokenData.OssHeadersItem> ossHeaders = ossTokenData.ossHeaders;
            // Extra headers from the token are optional: a null list adds none, and each item is
            // added after the fixed headers.
            if (ossHeaders != null) {
                for (OfficeOssTokenResponse.OfficeOssTokenData.OssHeadersItem ossHeadersItem : ossHeaders) {
                    builder.addHeader(ossHeadersItem.key, ossHeadersItem.value);
                }
            }
            builder.addHeader("User-Agent", null);
            builder.addHeader("Accept-Encoding", null);
            builder.addHeader("Connection", null);
            builder.addHeader("Accept-Language", null);
            response = builder.execute();
            // A null response and a non-success status share this path; status 403 gives
            // "uploadFile fail, httpCode=403, message=...", while a null response gives
            // "uploadFile fail, httpCode=0".
            if (response == null || !response.isSuccessful()) {
                StringBuilder sb = new StringBuilder();
                sb.append("uploadFile fail, httpCode=");
                sb.append(response != null ? response.statusCode() + ", message=" + response.error() : "0");
                errorMessage = sb.toString();
            } else {
                response.headers();
                response.close();
                objectEmitter.onNext(new OfficeUploadResult(ossTokenData.endpoint, ossTokenData.bucket, ossTokenData.object));
                objectEmitter.onComplete();
                return;
            }
        } catch (Exception e) {
            // Any exception from building, executing or reading the request ends up here, and its
            // message becomes part of the error text.
            Log.e("OfficeOssPoster", "uploadFile", e);
            errorMessage = "uploadFile error, " + e.getMessage();
        } finally {
            // Runs on every exit, including the early return after success, so the response is
            // closed on both outcomes.
            if (response != null) {
                response.close();
            }
        }
        // Reached only from the failure branch or the catch, and each of them has set
        // errorMessage.
        objectEmitter.onError(new RxCustomException(-1, errorMessage));
        objectEmitter.onComplete();
    }
}
