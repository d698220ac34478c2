/*
 * Sends one log file to a log server as a multipart/form-data POST and turns the reply into a
 * status number. The constructor fixes the server address and identity values. For each file,
 * uploadFile builds a signed "Wpk-header" from those values plus per-file info, streams the file
 * bytes between boundary lines, then reads the response. The result is -1 on any exception or
 * empty reply, the JSON "code" field on HTTP 200, and otherwise the HTTP status.
 */
package app.ulog.upload;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.rallevo.uploader.utils.ULogFileType;
import com.rallevo.uploader.utils.UploadUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class HttpUploader implements UploadTarget {

    /**
     * These values feed the signed header; signKey is only appended to the text being signed and
     * is not itself placed in the header.
     */
    private  final String url;
    private final String appId;
    private final String signKey;
    private final String productId;
    private final String bizVersion;
    private final String deviceId;
    private final String userId;

    public HttpUploader(String url, String appId, String signKey, String productId, String bizVersion, String deviceId, String userId) {
        this.url = url;
        this.appId = appId;
        this.signKey = signKey;
        this.productId = productId;
        this.bizVersion = bizVersion;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    /**
     * Example results: HTTP 200 with body {"code":0} returns 0; HTTP 500 with body "err" returns
     * 500; any status with no readable body, or any thrown error, returns the initial -1.
     */
    public int uploadFile(ULogFileType type, File file, String uploadTraceCode, String code) {
        int statusCode = -1;
        URL urlConnection;
        HttpURLConnection connection = null;
        DataOutputStream os = null;
        InputStream is = null;
        try {
            // The setting "ulog.upload.url" (a system property), when set, names the log server in place of url.
            urlConnection = new URL(System.getProperty("ulog.upload.url", url));
            connection = (HttpURLConnection) urlConnection.openConnection();
            // Allows 10 seconds to connect and 60 seconds for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(60000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            final String BOUNDARY = "----------izQ290kHh6g3Yn2IeyJCoc";
            connection.setRequestProperty("Content-Type",
                "multipart/form-data;boundary=" + BOUNDARY);

            String fileName = file.getName();

            // ATTACHMENT files are sent with version value 1 and every other type with 5.
            final int appVersion = type.equals(ULogFileType.ATTACHMENT) ? 1 : 5;
            String headerStr = UploadUtils.buildWpkHeader(appId, productId, bizVersion,
                deviceId, userId,
                URLEncoder.encode(UploadUtils.buildFileInfo(type, fileName, uploadTraceCode, code), "UTF-8")
                , appVersion
            );
            // The signature covers the header text with every '&' removed and signKey appended, so
            // "a=1&b=2" signs "a=1b=2" plus the key; the file info inside was already URL-encoded,
            // so the next line encodes it a second time.
            String wpkHeader = headerStr + "&sign=" + UploadUtils.sign(
                headerStr.replace("&", "") + signKey);
            String wpkHeaderEncodeText = URLEncoder.encode(wpkHeader, "UTF-8");
            connection.setRequestProperty("Wpk-header", wpkHeaderEncodeText);

            connection
                .setRequestProperty("Content-Disposition", "form-data; name=\"file\"; filename=" + fileName);

            // Part preamble: boundary line, a disposition naming the form field "file" and the
            // file name, the content type, then the blank line that separates part headers from
            // the raw bytes.
            StringBuilder sb = new StringBuilder(320);
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"file\";");
            sb.append("filename=\"");
            sb.append(fileName);
            sb.append("\"\r\n");
            sb.append("Content-Type: ");
            sb.append("application/octet-stream");
            sb.append("\r\n\r\n");
            os = new DataOutputStream(connection.getOutputStream());
            os.writeBytes(sb.toString());
            is = new BufferedInputStream(new FileInputStream(file));

            // The file is copied in 16 KiB chunks until read returns -1, so it is never held in
            // memory whole.
            byte[] bytes = new byte[16384];
            int num;
            while ((num = is.read(bytes)) != -1) {
                os.write(bytes, 0, num);
            }
            // Closing delimiter: CRLF, then "--", the boundary and "--", which ends the multipart
            // body.
            sb.setLength(0);
            sb.append("\r\n");
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("--");
            sb.append("\r\n");
            os.write(sb.toString().getBytes());
            os.flush();
            os.close();
            // The request body must be complete before getResponseCode, which waits for the
            // server's reply.
            int responseCode = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null; a
            // null or empty body leaves statusCode at -1.
            InputStream responseStream = responseCode >= 400
                ? connection.getErrorStream() : connection.getInputStream();
            String responseBody = responseStream == null ? null : UploadUtils.readToString(responseStream);

            ULog.i("ULog.UrlConnectionFetcher",  "uploadFile " + file.getName() + ", response is " + responseBody);
            if (!TextUtils.isEmpty(responseBody)) {
                // On 200 the body must be JSON with an integer "code"; a parse failure is caught
                // below and yields -1.
                if (connection.getResponseCode() == 200) {
                    JSONObject json = new JSONObject(responseBody);
                    statusCode = json.getInt("code");
                } else {
                    statusCode = connection.getResponseCode();
                }
            }
        } catch (Throwable e) {
            // Every Throwable, including network and JSON errors, is logged and swallowed, so
            // callers only ever see the returned number.
            ULog.printErrStackTrace("ULog.UrlConnectionFetcher",  e, "upload file error");
        } finally {
            // Runs after both success and failure, disconnecting and closing both streams.
            if (connection != null) {
                connection.disconnect();
            }
            UploadUtils.closeQuietly(is);
            UploadUtils.closeQuietly(os);
        }
        return statusCode;
    }

}
