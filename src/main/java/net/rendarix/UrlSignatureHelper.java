package net.rendarix;

import android.text.TextUtils;

import app.util5.StringUtils2;

import com.uc.encrypt.CryptoSigner;
import com.uc.encrypt.EncryptModel;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.webwindow.nezha.service.security.SecurityStatReporter;
import com.alrivik.feature.webwindow.nezha.service.security.SignatureConfigManager;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig;
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureExtraHeaderConfig;
import com.ucweb.common.util.network.URLUtil;

import net.selrelix.TimeSync;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 请求前签名工具类
 */
public class UrlSignatureHelper {
        /**
         * The helper only needs to add headers and to know whether a request is already signed;
         * that check is how repeat signing is avoided.
         */
        public interface SignatureRequest {
            void setHeader(String key, String value);
            boolean hasSignHeader();
        }

        private static void addHeader(SignatureRequest request, String key, String value) {
            if (request != null) {
                request.setHeader(key, value);
            }
        }
        /**
         * Does nothing when the config is null. Each of ut, kp and ve is taken from argsMap when
         * present; only values the helper supplies itself are also added as clt-acs-* headers.
         */
        private static void signRequest(SignatureRequest request, Map<String, String> argsMap, SignatureConfig signatureConfig) throws Exception {
            if (request == null) {
                return;
            }

            String ve = "";
            String kp = "";
            String reqt = "";
            String ut = "";
            if (signatureConfig != null) {
                String utdid = null;
                if (argsMap != null && !StringUtils2.isBlank(argsMap.get("ut"))) {
                    ut = argsMap.get("ut");
                } else {
                    // A blank utdid, or one that fails to encode, leaves ut empty; any exception
                    // is reported and signing continues.
                    try {
                        utdid = UtdidProvider.getUtdid(false);
                        if (!StringUtils2.isBlank(utdid)) {
                            String encodedUt = URLEncoder.encode(utdid, "UTF-8");
                            addHeader(request, "clt-acs-ut", encodedUt);
                            ut = encodedUt;
                        }
                    } catch (Exception e) {
                        SecurityStatReporter.reportException(e.toString(), "URLSignatureHelper.parseUtdId");
                    }
                }
                // kp follows the same pattern with the account's kps value: a blank value leaves
                // kp empty and sends no header.
                if (argsMap == null || StringUtils2.isBlank(argsMap.get("kp"))) {
                    try {
                        String kpStr = AccountManager.getInstance().getKps();
                        if (!StringUtils2.isBlank(kpStr)) {
                            String encodedKp = URLEncoder.encode(kpStr, "UTF-8");
                            addHeader(request, "clt-acs-kp", encodedKp);
                            kp = encodedKp;
                        }
                    } catch (Exception e) {
                        SecurityStatReporter.reportException(e.toString(), "URLSignatureHelper.parseKp");
                    }
                } else {
                    kp = argsMap.get("kp");
                }

                // The assignment inside the condition keeps ve from the map whenever the key is
                // present, even if its value is empty. Only a missing key or a null map selects
                // the default.
                if (argsMap == null || (ve = argsMap.get("ve")) == null) {
                    ve = "10.0.0.141";
                    addHeader(request, "clt-acs-ve", ve);
                }

                // The signed text is ut + ve + kp followed by the config's arg values in list
                // order, with absent ones skipped. For example, ut "u", ve "v", kp "", args [a, b]
                // and query a=1 give "uv1"; reqt is appended when signing.
                StringBuilder builder = new StringBuilder(ut + ve + kp);
                List<String> args = signatureConfig.getArgs();
                if (args != null && argsMap != null) {
                    for (String argKey : args) {
                        // With a null argsMap no arg values are appended, as if all were missing.
                        String testString = argsMap.get(argKey);
                        if (testString != null) {
                            builder.append(testString);
                        }
                    }
                }
                // The same timestamp string is sent as clt-acs-reqt and appended to the signed
                // text.
                reqt = "" + TimeSync.getInstance().getAdjustedTime();
                addHeader(request, "clt-acs-reqt", reqt);
                int signatureLevel = signatureConfig.getSignatureLevel();
                addHeader(request, "clt-acs-wsgnver", String.valueOf(signatureLevel));
                addHeader(request, "clt-acs-request-params", signatureConfig.getArgsStr());
                List<SignatureExtraHeaderConfig> extraList = signatureConfig.getExtraList();
                if (extraList != null && !extraList.isEmpty()) {
                    // Extras are added in order until the first entry with an empty key or value;
                    // that entry and every later one are skipped.
                    for (SignatureExtraHeaderConfig next : extraList) {
                        String extraKey = next.getExtraKey();
                        if (TextUtils.isEmpty(extraKey)) {
                            break;
                        }
                        String extraValue = next.getExtraValue();
                        if (TextUtils.isEmpty(extraValue)) {
                            break;
                        }
                        addHeader(request, extraKey, extraValue);
                    }
                }
                String sb = builder.toString();
                // Only level 1 is signed. Any other level throws after the earlier headers were
                // already added, so the request keeps them but gets no clt-acs-sign.
                if (sb != null && reqt != null && signatureLevel == 1) {
                    // The key is taken from EncryptModel at its current key index. The resulting
                    // header is the one RequestSignerAdapter.hasSignHeader looks for.
                    String sign = CryptoSigner.getInstance().sign(EncryptModel.getInstance().getSignKey(EncryptModel.getInstance().getKeyIndex()), sb + reqt);
                    addHeader(request, "clt-acs-sign", sign);
                } else {
                    throw new Exception("The signature level " + signatureLevel + " is illegal.");
                }
            }
        }

        /**
         * 签名处理
         * @param urlStr url地址
         * @param signatureConfig 签名配置
         * @param request 请求对象
         */
        public static void signUrl(String urlStr, SignatureConfig signatureConfig, SignatureRequest request) {
            if (request == null || signatureConfig == null) {
                return;
            }

            // An invalid URL is silently left unsigned.
            if (URLUtil.isValidUrl(urlStr)) {
                try {
                    if (request.hasSignHeader()) {
                        return;
                    }

                    URL url = new URL(urlStr);
                    signRequest(request, UrlQueryParser.parseQuery(url), signatureConfig);
                } catch (Exception e) {
                    SecurityStatReporter.reportException(e.toString(), "URLSignatureHelper.sign");
                }
            }
        }

        /**
         * 签名处理
         * @param urlStr 请求URL
         * @param requestBuilder 请求构建
         */
        public static void signUrlWithConfig(String urlStr, SignatureRequest requestBuilder) {
            if (requestBuilder == null) {
                return;
            }
            // The config is picked by host and path; with no matchers or no matching config, the
            // request stays unsigned.
            if (URLUtil.isValidUrl(urlStr) && SignatureConfigManager.getInstance().hasMatchers()) {
                try {
                    if (requestBuilder.hasSignHeader()) {
                        return;
                    }
                    URL url = new URL(urlStr);
                    SignatureConfig config = SignatureConfigManager.getInstance().matchConfig(url.getHost(), url.getPath());
                    if (config != null) {
                        signRequest(requestBuilder, UrlQueryParser.parseQuery(url), config);
                    }
                } catch (Exception e) {
                    SecurityStatReporter.reportException(e.toString(), "URLSignatureHelper.sign");
                }
            }
        }

        /**
         * ws签名，仅处理 wss:// 地址
         */
        public static void signWebSocket(String urlStr, SignatureConfig signatureConfig, SignatureRequest request, Map<String, String> paramMap) {
            if (request == null || signatureConfig == null) {
                return;
            }

            if (!StringUtils2.isBlank(urlStr) && urlStr.length() > 5 && urlStr.substring(0, 6).equalsIgnoreCase("wss://")) {
                try {
                    if (request.hasSignHeader()) {
                        return;
                    }
                    signRequest(request, paramMap, signatureConfig);
                } catch (Exception e) {
                    SecurityStatReporter.reportException(e.toString(), "URLSignatureHelper.sign");
                }
            }
        }
}
