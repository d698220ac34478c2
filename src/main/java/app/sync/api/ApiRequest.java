/*
 * Base for signed POST requests to the sync API. Subclasses supply the full URL and the API path;
 * buildSignedUrl turns them into a URL with public parameters and signatures, and readBody turns a
 * response back into a string. When a UCipher provider is present, the provider decorates the URL,
 * then kps_wg, sign_wg, vcode, _ts and _nonce are appended, then a _sign over method, path, header
 * value, content type, body MD5, timestamp and nonce. Without a provider only uc_param_str is
 * added. md5Hex supplies the lowercase hex digest that subclasses pass as bodyMd5.
 */
package app.sync.api;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.bririlin.ucipher.UCipherSDK;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.impl.UnetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

/**
 * API 基础请求封装
 *
 * 职责：
 * 1. 构建签名 URL（公参 + 多重签名 + 业务层签名）
 * 2. 解密响应体（可选 UCipher 解密 + gzip 解压缩）
 */
public abstract class ApiRequest {

    /**
     * 网络请求完整地址
     *
     * @return
     */
    protected abstract String getFullUrl(@NonNull final String businessId);

    /**
     * 接口路径（参与业务签名）
     *
     * @param businessId
     * @return
     */
    protected abstract String getApiPath(@NonNull final String businessId);

    /**
     * 构建签名 URL
     *
     * 签名流程：
     * 1. 添加公参 uc_param_str=utprfrve
     * 2. UCipher 可用时处理 URL 并追加多重签名（kps_wg, sign_wg, vcode, _ts, _nonce）
     * 3. 业务层签名（_sign）
     */
    protected String buildSignedUrl(@NonNull final String businessId,
                                     @NonNull final String sigTimestamp,
                                     @NonNull final String contentType,
                                     @NonNull final String bodyMd5,
                                     @NonNull final String bizHeader) {
        // 公参
        String url = appendQuery(getFullUrl(businessId), "uc_param_str", "utprfrve");

        // The whole signing block depends on a provider; with none, the URL carries only
        // uc_param_str and no signatures.
        if (UCipherSDK.getInstance().getProvider() != null) {
            // 多重签名
            url = UCipherSDK.getInstance().getProvider().decorateUrl(url);
            url = appendQuery(url, "kps_wg", UCipherSDK.getInstance().getProvider().getKps());
            // One timestamp serves as vcode, as the input that sign_wg signs, and as _ts and
            // _nonce, so all four parameters carry the same value.
            String vcode = sigTimestamp;
            url = appendQuery(url, "sign_wg", UCipherSDK.getInstance().getProvider().sign(vcode));
            url = appendQuery(url, "vcode", vcode);
            url = appendQuery(url, "_ts", sigTimestamp);
            url = appendQuery(url, "_nonce", sigTimestamp);

            // 业务签名
            String method = "POST";
            String path = getApiPath(businessId);
            String bizContentType = contentType;
            String bodyMD5 = bodyMd5;
            String ts = sigTimestamp;
            String nonce = sigTimestamp;
            // The parts are concatenated without separators. With path /api/v1/b1/user/get, header
            // value ec=1, empty content type and MD5, and timestamp 123, the signed string is
            // POST/api/v1/b1/user/getec=1123123. Changing any part or its order changes _sign.
            String strToSign = method + path + bizHeader + bizContentType + bodyMD5 + ts + nonce;
            String sign = UnetManager.getInstance().getCryptDelegate().sign(strToSign);
            // _sign is appended last and is not itself part of the signed string.
            url = appendQuery(url, "_sign", sign);
        }
        return url;
    }

    /**
     * 读取响应 Body，并按 x-uc-sync 响应头解密 / 解压缩
     */
    protected String readBody(HttpResponse response) {
        // A null response yields null before any reading.
        if (response == null) {
            return null;
        }

        // 读取原始响应数据 + 解密 + gzip 解压缩
        byte[] rawBody = null;
        // Read failures are swallowed: rawBody stays null and the method returns null below.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (InputStream is = response.responseBody().syncBodyStream()) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) >= 0) baos.write(buf, 0, len);
            }
            rawBody = baos.toByteArray();
        } catch (Exception unused) {

        }
        // An unread or zero-length body yields null.
        if (rawBody != null && rawBody.length != 0) {
            // 根据响应头判断是否加密 / 压缩
            boolean enableEncrypt = false;
            HttpHeaders headers = response.headers();
            if (headers != null) {
                String valueNone = "x-uc-sync";
                // Any x-uc-sync header, with the name matched case-insensitively, whose value
                // contains ec=1 marks the body as encrypted. A single value such as ec=1;df=1 also
                // sets the compression flag in the second pass.
                for (HttpHeader item : headers.allHeaders()) {
                    if (valueNone.equalsIgnoreCase(item.getName())
                            && item.getValue() != null
                            && item.getValue().contains("ec=1")) {
                        enableEncrypt = true;
                        break;
                    }
                }
            }
            boolean enableCompress = false;
            HttpHeaders headers1 = response.headers();
            if (headers1 != null) {
                String valueNone = "x-uc-sync";
                for (HttpHeader item : headers1.allHeaders()) {
                    if (valueNone.equalsIgnoreCase(item.getName())
                            && item.getValue() != null
                            && item.getValue().contains("df=1")) {
                        enableCompress = true;
                        break;
                    }
                }
            }

            // 解密后端返回的 JSON 密文
            String resultJson;
            if (rawBody.length > 0) {
                byte[] decryptedContent = rawBody;
                if (enableEncrypt) {
                    // 解密
                    if (UCipherSDK.getInstance().getProvider() != null) {
                        UCipherSDK.getInstance().getProvider().getCipher();
                        // The encrypted body arrives as Base64 without line wraps; it is decoded
                        // first and then decrypted.
                        byte[] base64 = Base64.decode(decryptedContent, Base64.NO_WRAP);
                        decryptedContent = UCipherSDK.getInstance().getProvider().getCipher().decrypt(base64);
                    }
                }

                // Decompression runs after decryption, so the expected payload is Base64 of
                // encrypted gzip data.
                if (enableCompress) {
                    // gzip解压
                    try {
                        // If gunzip fails, the exception is swallowed and decryptedContent keeps
                        // the decrypted but still compressed bytes, because it is replaced only
                        // after the whole stream is read.
                        InputStream is = new ByteArrayInputStream(decryptedContent);
                        try (GZIPInputStream gzis = new GZIPInputStream(is)) {
                            byte[] data = new byte[1024];
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int count;
                            while ((count = gzis.read(data, 0, 1024)) != -1) {
                                baos.write(data, 0, count);
                            }
                            baos.flush();
                            decryptedContent = baos.toByteArray(); // 解压得到字节
                        }
                    } catch (Exception e) {
                    }
                }

                // 返回
                if (decryptedContent != null && decryptedContent.length > 0) {
                    // Bytes are decoded with the platform default charset, which is UTF-8 on
                    // Android.
                    resultJson = new String(decryptedContent);
                } else {
                    resultJson = null;
                }
            } else {
                resultJson = null;
            }
            return resultJson;
        } else {
            return null;
        }
    }

    /**
     * URL 追加查询参数
     */
    private String appendQuery(String url, String key, String val) {
        // An empty url or key returns the url unchanged. A null value becomes an empty value. Keys
        // and values are inserted as given, without URL encoding.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            int frag = url.indexOf("#");
            boolean has = false;
            String encodedFragment = null;
            if (frag > 0) {
                encodedFragment = url.substring(frag);
                url = url.substring(0, frag);
                has = true;
            }

            // The separator is ? when no query exists yet and & otherwise.
            if (url.indexOf("?") < 0) {
                return url + "?" + key + "=" + (val == null ? "" : val) + (has ? encodedFragment :  "");
            } else {
                return url + "&" + key + "=" + (val == null ? "" : val) + (has ? encodedFragment :  "");
            }
        } else {
            return url;
        }
    }

    /**
     * 计算 MD5（Hex 编码）
     */
    protected  String md5Hex(byte[] data) {
        // Null input, or any digest exception, yields null.
        if (data == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] digest = md.digest();
            if (digest != null && digest.length > 0) {
                StringBuilder sb = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    // Masking turns the signed byte into 0 to 255, and values below 16 get a
                    // leading zero. Byte 0x0A gives 0a and byte -1 gives ff, so a 16-byte MD5
                    // becomes 32 hex characters.
                    int x = b & 0xFF;
                    if (x < 16) {
                        sb.append("0");
                    }
                    sb.append(Long.toString(x, 16));
                }
                return sb.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
