/*
 * Produces security signature headers for an outgoing request through the SecurityGuardManager
 * SDK. The SDK components live in static fields and are set up lazily on the first sign call, and
 * later calls reuse them. The returned map holds the SDK's security factors plus the fc plugin
 * version under x-bx-version.
 */
package photo.upload;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.alrivik.feature.study.edit.task.net.direct.BaxiaSecurityException;

import appenv.AppEnvironment;
import app.study.oss.UploadLogger;

import java.util.HashMap;

public class SecuritySigner {

    /**
     * Null means the components are not yet set up or setup failed; sign checks it on each call,
     * so a failed setup is tried again on the next call.
     */
    private static IUnifiedSecurityComponent unifiedSecurityComponent;
    private static IFCComponent fcComponent;
    /**
     * Filled once fcComponent.setUp completes, then copied into every signing result.
     */
    private static String fcPluginVersion = "";

    /**
     * 初始化安全组件（仅首次），并为请求生成安全因子；组件不可用时返回 null
     */
    public static HashMap<String, String> sign(String body, String host, String header) throws Exception {
        if (unifiedSecurityComponent == null) {
            try {
                SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppEnvironment.getContext());
                unifiedSecurityComponent = securityGuardManager.getInterface(IUnifiedSecurityComponent.class);
                fcComponent = securityGuardManager.getInterface(IFCComponent.class);

                HashMap<String, Object> map = new HashMap<>();
                map.put("authCode", "");
                unifiedSecurityComponent.init(map);

                HashMap<String, Object> params = new HashMap<>();
                params.put("key_login_module", false);
                fcComponent.setUp(AppEnvironment.getContext(), params);
                fcPluginVersion = fcComponent.getFCPluginVersion();
            } catch (SecException ex) {
                UploadLogger.log("error:" + ex.getMessage() + " errorCode:" + ex.getErrorCode());
                // Any SecException from lookup, init or setUp lands here; clearing the field makes
                // this call return null and lets the next call retry the whole setup.
                unifiedSecurityComponent = null;
            }
        }
        if (unifiedSecurityComponent == null) {
            return null;
        }
        HashMap<String, Object> signRequest = new HashMap<>();
        // The signed payload joins the header string, the app key and the body with '&'
        // separators.
        signRequest.put("data", header + "&YOUR_APP_KEY&" + body);
        signRequest.put("env", 0);
        signRequest.put("appkey", "YOUR_APP_KEY");
        signRequest.put("api", host); // mtop的api name
        signRequest.put("useWua", true);
        try {
            HashMap<String, String> result = unifiedSecurityComponent.getSecurityFactors(signRequest);
            result.put("x-bx-version", fcPluginVersion);
            return result;
        } catch (SecException exception) {
            // Signing failures are rethrown rather than returned as null, so callers get null only
            // when setup failed.
            throw new BaxiaSecurityException(exception.getMessage(), exception);
        }
    }
}
