/*
 * Builds, signs and sends POST requests to the sync server, and turns its responses back into
 * text. postSignedRequest gets account tokens and signs a string made of the method, path, an
 * "ec=1" marker, the body MD5, a timestamp and a nonce. It adds all of these as query parameters,
 * passes the URL through UrlSigner and posts the body with an x-uc-sync header. decodeResponse
 * reads the body and uses the x-uc-sync response header to choose whether to decrypt it and
 * whether to gunzip it. The signature component sits in one static field after the first lookup
 * that succeeds, and every call shares it.
 */
package app.cloudsync2;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptModel;
import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;

import app.io2.IoUtils2;
import app.context2.AppContextHolder;
import app.net.params.CommonParams;
import privacy.PrivacyUtil;
import urlsign.UrlSigner;
import app.prefs2.SharedPrefs;
import app.upload.config.CloudSyncConfig;
import app.util5.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class ApiTransport {

    /**
     * Filled lazily by the first signed request that obtains it. While it stays null, requests are
     * sent with an empty _sign.
     */
    private static ISecureSignatureComponent signatureComponent;

    /**
     * Returns null for null or empty input. Otherwise it encrypts with EncryptHelper and
     * Base64-encodes the result with NO_WRAP, so the output has no line breaks.
     */
    public static byte[] encryptAndEncode(byte[] input) {
        if (input != null && input.length > 0) {
            byte[] encrypted = EncryptHelper.encrypt(input);
            return Base64.encode(encrypted, Base64.NO_WRAP);
        }
        return null;
    }

    public static byte[] encrypt(byte[] input) {
        return encryptAndEncode(input);
    }

    /**
     * Reads the file ID that CloudSyncUploadListener stores under the key "uid-md5" in the
     * "cloud_dalvetec_fid_cache" preferences. Returns "" when there is no logged-in uid, when md5
     * is empty, or when nothing is cached.
     */
    public static String getCachedFid(String md5) {
        String uid = AccountManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(md5)) {
            String key = uid + "-" + md5;
            return SharedPrefs.getStringIn(AppContextHolder.getAppContext(), "cloud_dalvetec_fid_cache", key, "");
        }
        else{
            return "";
        }
    }

    /**
     * A time of zero or less means now. Milliseconds are cut down to whole seconds, so 5999 ms
     * gives "time=5". The result is "__uus=" followed by the encrypted
     * "ucid=<uid>&time=<seconds>".
     */
    public static String buildUusCookie(long timeMills, String uid) {
        if(timeMills <= 0){
            timeMills = System.currentTimeMillis();
        }
        String ucid = "ucid=" + uid + "&time=" + timeMills / 1000;
        String uus = EncryptHelper.encrypt(ucid);
        return "__uus=" + uus;
    }

    public static String buildCookie(long timeMills, String uid) {
        return buildUusCookie(timeMills, uid);
    }

    public static HttpResponse post(String path, byte[] postBody, AccountInfo account) {
        return postSignedRequest(path, postBody, account);
    }

    /**
     * With no account, kps_wg and sign_wg come from the current session. With an account, they are
     * derived from the service ticket plus the account's ucid and uid. The same currentTime string
     * goes to the token builder and into the vcode parameter.
     */
    public static HttpResponse postSignedRequest(String path, byte[] postBody, AccountInfo account) {
        String url = CloudSyncConfig.getSyncServerUrl() + path;
        final String currentTime = String.valueOf(System.currentTimeMillis());
        String sign_wg = null;
        String kps_wg = null;
        if (account == null) {
            kps_wg = AccountManager.getInstance().getKpsWg();
            sign_wg = AccountManager.getInstance().createSignToken(currentTime);
        } else {
            String serviceTicket = AccountManager.getInstance().getServiceTicket();
            String ucid = account.getUcid();
            String uid = account.getUid();
            kps_wg = AccountManager.getInstance().createKpsWg(serviceTicket, ucid, uid);
            sign_wg = AccountManager.getInstance().createSignWg(currentTime, serviceTicket, ucid, uid);
        }

        final String _ts = String.valueOf(System.currentTimeMillis());
        final String _nonce = String.valueOf(System.currentTimeMillis());
        String ecString = "";
        try {
            // URL encoding leaves "1" unchanged, so ecString is "ec=1". It is hashed into the
            // signature input and also sent as the x-uc-sync request header.
            ecString = "ec=" + URLEncoder.encode("1", "UTF-8");
        } catch (Throwable e) {
        }
        // Example input: "POST" + "/api/x" + "ec=1" + md5hex(body) + _ts + _nonce. The body is
        // read with the default charset. A null postBody throws NullPointerException at this
        // point.
        final String input = "POST" + path + ecString + Md5Utils.stringMd5Hex(new String(postBody)) + _ts + _nonce;
        String _sign = "";

        // 首次调用时获取签名组件
        if (signatureComponent == null) {
            try {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder.getAppContext());
                if (securityGuardManager != null) {
                    signatureComponent = securityGuardManager.getSecureSignatureComp();
                }
            } catch (SecException e) {
                // ignore
            }
        }

        // _sign = appKey 的两字节十六进制串 + 安全组件签名
        if (signatureComponent != null) {
            int baseVersion = CloudSyncConfig.BASE_VERSION;
            final String appKey = EncryptModel.getAppKey(false);
            HashMap<String, String> extraParams = new HashMap<>(1);
            extraParams.put("INPUT", input);
            SecurityGuardParamContext context = new SecurityGuardParamContext();
            context.appKey = appKey;
            context.requestType = 3;
            context.paramMap = extraParams;
            try {
                String signature = signatureComponent.signRequest(context, "");
                // Turns appKey into a big-endian 16-bit value, then into lowercase hex: "300"
                // gives bytes 0x01,0x2C and the salt "012c". An appKey that is not a decimal
                // number in the short range throws NumberFormatException. That is not a
                // SecException, so it leaves this method.
                byte[] appKeyArr = ByteBuffer.allocate(2).putShort(Short.valueOf(appKey)).array();
                String salt = null;
                if (appKeyArr != null && appKeyArr.length > 0) {
                    StringBuffer hexStringBuffer = new StringBuffer(appKeyArr.length * 2);
                    for (int i = 0; i < appKeyArr.length; ++i) {
                        // The & 255 maps negative bytes into 0–255, and values below 0x10 get a
                        // leading zero. Each byte therefore becomes exactly two hex digits: byte
                        // -1 gives "ff" and byte 5 gives "05".
                        if ((appKeyArr[i] & 255) < 0x10)
                            hexStringBuffer.append("0");
                        hexStringBuffer.append(Long.toString(appKeyArr[i] & 0xff, 0x10));
                    }
                    salt = hexStringBuffer.toString().toLowerCase(Locale.ENGLISH);
                }
                // _sign is the four-digit hex salt followed by the component's signature. A
                // SecException from signing leaves it empty.
                String res = salt + signature;
                if (res != null) {
                    _sign = res;
                }
            } catch (SecException e) {
                _sign = "";
            }
        }

        // URL拼接
        try {
            // Null tokens are sent as empty values. If encoding throws, the exception is
            // swallowed, and the URL keeps only the parameters added before the failure.
            url = URLUtil.addParam(url, "kps_wg", URLEncoder.encode(kps_wg == null ? "" : kps_wg, "UTF-8"), true);
            url = URLUtil.addParam(url, "sign_wg", URLEncoder.encode(sign_wg == null ? "" : sign_wg, "UTF-8"), true);
            url = URLUtil.addParam(url, "vcode", URLEncoder.encode(currentTime, "UTF-8"), true);
            // The uc_param_str value is one of two fixed strings, chosen by privacy mode.
            String ucParamsStr = "frpfvexsntnwprutss";
            if (!PrivacyUtil.isPrivacyMode()) {
                ucParamsStr = "frpfvepcntnwprutss";
            }
            url = URLUtil.addParam(url, "uc_param_str", URLEncoder.encode(ucParamsStr, "UTF-8"), true);

            url = URLUtil.addParam(url, "_ts", URLEncoder.encode(_ts, "UTF-8"), true);
            url = URLUtil.addParam(url, "_nonce", URLEncoder.encode(_nonce, "UTF-8"), true);
            url = URLUtil.addParam(url, "_sign", URLEncoder.encode(_sign, "UTF-8"), true);

        } catch (Exception e) {
        }
        // UrlSigner receives the URL only after every query parameter is added; afterwards any
        // spaces left are escaped as %20.
        url = UrlSigner.sign(url, false, true).replace(" ", "%20");
        return Http.post(url, postBody).contentType("application/json").addHeader("x-uc-sync", ecString).execute();
    }

    public static String decryptResponse(HttpResponse response) {
        return decodeResponse(response);
    }

    /**
     * Returns null for a null response, an empty or unreadable body, or a gunzip failure. Any
     * header named x-uc-sync, matched without regard to case, can set the flags: a value such as
     * "ec=1;df=1" makes the body be Base64-decoded, decrypted and then gunzipped. The two flags
     * are found in separate passes over the headers.
     */
    public static String decodeResponse(final HttpResponse response) {
        String contentV = null;
        if (response == null) {
            return null;
        }
        final byte[] data = getBytes(response);
        if (data == null || data.length == 0) {
            return null;
        }

        byte[] decryptedData = null;
        boolean decode = false;
        boolean gzip = false;
        //获取response头部信息
        final int len = data.length;
        final HttpHeaders headers = response.headers();
        if (headers != null) {
            for (HttpHeader header : headers.allHeaders()) {
                if ("x-uc-sync".equalsIgnoreCase(header.getName())) {
                    if (header.getValue() != null && header.getValue().contains("ec=1")) {
                        decode = true;
                        break;
                    }
                }
            }
        }

        final HttpHeaders gzipHeaders = response.headers();
        if (gzipHeaders != null) {
            for (HttpHeader header : gzipHeaders.allHeaders()) {
                if ("x-uc-sync".equalsIgnoreCase(header.getName())) {
                    if (header.getValue() != null && header.getValue().contains("df=1")) {
                        gzip = true;
                        break;
                    }
                }
            }
        }
        // The body is passed through CommonParams.truncate with its full length before any
        // decoding. An empty result leaves decryptedData null, and the method returns null.
        final byte[] subData = CommonParams.truncate(data, len);
        if (subData != null && subData.length > 0) {
            if (decode) {
                byte[] base64Data = Base64.decode(subData, Base64.NO_WRAP);
                decryptedData = EncryptHelper.decrypt(base64Data);
            } else {
                decryptedData = subData;
            }
        }
        if (decryptedData != null && decryptedData.length > 0) {
            if (gzip) {
                ByteArrayOutputStream outputStream = null;
                GZIPInputStream zis = null;
                ByteArrayInputStream inputStream = null;
                // The three streams are closed in finally whether or not the copy succeeds. An
                // IOException from a corrupt gzip stream leaves contentV null.
                try {
                    if (decryptedData.length != 0) {
                        outputStream = new ByteArrayOutputStream();
                        inputStream = new ByteArrayInputStream(decryptedData);
                        zis = new GZIPInputStream(inputStream);
                        IoUtils2.copy(zis, outputStream);
                        contentV = new String(outputStream.toByteArray());
                    }
                } catch (IOException ex) {
                    // ignore
                } finally {
                    IoUtils2.closeQuietly(inputStream);
                    IoUtils2.closeQuietly(outputStream);
                    IoUtils2.closeQuietly(zis);
                }
            } else {
                // Both branches build the string with the platform's default charset.
                contentV = new String(decryptedData);
            }
        }
        return contentV;
    }

    /**
     * Reads the whole response body in 1 KB chunks. Any exception, including a null body, returns
     * null, and the stream is still closed.
     */
    private static byte[] getBytes(HttpResponse response) {
        byte[] buffer = null;
        InputStream ips = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ips = response.responseBody().syncBodyStream();
            byte[] bufferR = new byte[1024];
            int len = 0;
            while ((len = ips.read(bufferR)) >= 0) {
                bos.write(bufferR, 0, len);
            }
            buffer = bos.toByteArray();
        } catch (Exception e) {

        } finally {
            IoUtils2.closeQuietly(ips);
        }
        return buffer;
    }
}
