/*
 * Sends one HTTP or HTTPS request and returns its status code and body text as a ServerResponse,
 * or null when the URL or the network fails. send passes the RequestInfo URL to sendPost, which
 * calls sendRequest as a GET; sendRequest connects, writes any POST body, reads the status and
 * hands the matching stream to readResponse. Timeouts and 5xx statuses are retried by recursion,
 * lowering maxRetry by one after a 1000 ms sleep.
 */
package app.net2;

import android.text.TextUtils;

import com.belnotec.adversdk.net.ServerResponse;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网络消息发送
 */
public class HttpHelper {


    /**
     * @return 网络请求反馈 data
     */
    public static ServerResponse send(RequestInfo info) {
        if (info == null) {
            return null;
        }
        ServerResponse mServerResponse = null;
        final int maxRetry = info.getRetries();
        // Only a zero retry count sends anything. getRetries returns 0, so each request is a GET
        // with one retry, a 5000 ms connect timeout and a 60000 ms read timeout.
        if (maxRetry == 0) {
                mServerResponse = sendPost(info.getUrl(), null, 1, 5000, 60000, 1000);
        }
        return mServerResponse;

    }

    /**
     * Issues a GET despite the name: isPost is false and no body or data is passed, so the GET
     * retry branches below come back here.
     */
    private static ServerResponse sendPost(String strURL, String tag, int maxRetry, int connectTimeOut, int readTimeOut, int retryInterval) {
        return sendRequest(false, null, null, strURL, tag, maxRetry, connectTimeOut, readTimeOut, retryInterval);
    }

    /**
     * 
     * @param isPost
     *            'true'为post方式发送, 'false'为get方式发送
     * @param data
     *            post方式发送的内容
     * @return 网络请求反馈 data
     */
    private static ServerResponse sendRequest(boolean isPost, String body, byte[] data, String strURL, String tag, int maxRetry, int connectTimeOut, int readTimeOut, int retryInterval) {
        if (TextUtils.isEmpty(strURL)) {
            return null;
        }
        ServerResponse mServerResponse = null;
        HttpURLConnection conn = null;


        /*********************** http 参数设定 *********************/
        if (connectTimeOut < 0) {           // 连接超时 默认=5000
            connectTimeOut = 5000;
        }
        if (retryInterval < 0) {             // 连接建立状态下失败重试间隔 默认=1000
            retryInterval = 1000;
        }
        if (readTimeOut < 0) {             // 连接接收超时 默认=60000
            readTimeOut = 60000;
        }

        try {
            URL url = new URL(strURL);
            // The prefix check is case-sensitive: "https" gets an HttpsURLConnection, any other
            // "http" prefix gets a plain connection, and anything else, such as "ftp:" or "HTTP:",
            // returns null.
            if (strURL.startsWith("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                if (strURL.startsWith("http")) {
                    conn = (HttpURLConnection) url.openConnection();
                } else {
                    return null;
                }
            }
            conn.setConnectTimeout(connectTimeOut);
            conn.setReadTimeout(readTimeOut);

            // A non-empty body string is written in the platform default charset and takes
            // precedence over data; data is sent only when body is null or empty.
            if (isPost) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                conn.setRequestProperty("Accept", "application/octet-stream");
                conn.setRequestMethod("POST");
                if (!TextUtils.isEmpty(body)) {
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                    out.write(body);
                    out.flush();
                } else if (null != data) {
                    conn.getOutputStream().write(data);
                }

            }

            int responseCode;

            // Socket and unknown-host errors while getting the status return null with no retry;
            // only timeouts are retried.
            try {
                responseCode = conn.getResponseCode();
            } catch (SocketException e1) {
                e1.toString();
                return null;
            } catch (UnknownHostException e1) {
                e1.toString();
                return null;
            } catch (SocketTimeoutException t) {
                t.toString();
                // Example from send: maxRetry 1 times out, waits 1000 ms and recurses with 0; if
                // that attempt also times out, null is returned. An interrupted wait is ignored
                // and the retry goes ahead.
                if (maxRetry > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    maxRetry--;
                    if (isPost) {
                        mServerResponse = sendRequest(true, body, data, strURL, tag, maxRetry, connectTimeOut, readTimeOut, retryInterval);
                    } else {
                        mServerResponse = sendPost(strURL, tag, maxRetry, connectTimeOut, readTimeOut, retryInterval);
                    }
                    return mServerResponse;
                } else {
                    return null;
                }

            }

            // Once maxRetry reaches 0, a 5xx goes to the else branch and its error body is
            // returned like any other status.
            if (500 <= responseCode && 0 < maxRetry) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                maxRetry--;
                if (isPost) {
                    mServerResponse = sendRequest(true, body, data, strURL, tag, maxRetry, connectTimeOut, readTimeOut, retryInterval);
                } else {
                    mServerResponse = sendPost(strURL, tag, maxRetry, connectTimeOut, readTimeOut, retryInterval);
                }

            } else {
                /************************* 读取内容 ***********************/
                try {
                    // Non-200 codes read the error stream when one exists; all other cases read
                    // the input stream.
                    if (HttpURLConnection.HTTP_OK != responseCode && null != conn.getErrorStream()) {
                        mServerResponse = readResponse(conn.getErrorStream(), responseCode, tag);
                        return mServerResponse;
                    } else {
                        mServerResponse = readResponse(conn.getInputStream(), responseCode, tag);
                        return mServerResponse;
                    }
                } catch (FileNotFoundException t) {
                    mServerResponse = readResponse(null, responseCode, tag);
                    return mServerResponse;
                }
            }

        } catch (SocketException e1) {
            e1.getMessage();
            return null;
        } catch (UnknownHostException e1) {
            e1.getMessage();
            return null;
        } catch (SocketTimeoutException t) {
            if (0 < maxRetry) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                maxRetry--;
                if (isPost) {
                    mServerResponse = sendRequest(true, body, data, strURL, tag, maxRetry, connectTimeOut, readTimeOut, retryInterval);
                } else {
                    mServerResponse = sendPost(strURL, tag, maxRetry, connectTimeOut, readTimeOut, retryInterval);
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.getMessage();
            return null;
        } finally {
            // This block runs after any nested retry has returned, so each attempt disconnects its
            // own connection.
            if (conn != null) {

                conn.disconnect();
                conn = null;
            }
        }

        // Reached only through the two retry branches, returning the nested call's result.
        return mServerResponse;
    }

    /***************************** 读取结果 *****************************/
    private static ServerResponse readResponse(InputStream ins, int responseCode, String tag) {
        // Contents are set only when a stream is given and read to its end without an IOException.
        ServerResponse mServerResponse = new ServerResponse(tag, responseCode);
        if (null != ins) {
            BufferedReader in;
            try {
                in = new BufferedReader(new InputStreamReader(ins));
                StringBuilder foo = new StringBuilder();
                String strRead;
                // readLine drops line breaks, so "a\nb" is stored as "ab".
                while (null != (strRead = in.readLine())) {
                    foo.append(strRead);
                }
                mServerResponse.setContents(foo.toString());
            } catch (IOException e) {
                e.toString();
            }
        }
        return mServerResponse;
    }

}
