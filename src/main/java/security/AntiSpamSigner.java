/*
 * Fronts SecurityGuardManager components behind SecurityGuardClient: sign runs the AVMP instance's
 * "sign" routine on a uuid and input, getSecurityBodyData fetches security-body data, and
 * signRequest signs request data under an app key. Each component is fetched on first use and kept
 * in a field for later calls; the AVMP instance is created once by initAvmp, which sign calls
 * first.
 */
package security;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.security.SecurityGuardClient;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class AntiSpamSigner implements SecurityGuardClient {

    private ISecureSignatureComponent signatureComponent;
    private ISecurityBodyComponent bodyComponent;
    private IAVMPGenericComponent avmpComponent = null;
    private IAVMPGenericComponent.IAVMPGenericInstance avmpInstance;


    public String sign(Context context, String uuid, String Input) throws SecException {
        // Four bytes the AVMP call fills with an inner error code, read back only when it throws.
        byte[] out_buffer = new byte[4];
        try {
            initAvmp(context);
            // new byte[0].getClass() is the byte[] class object, matching the cast on the result;
            // the uuid bytes are passed together with their length.
            byte[] signData = (byte[]) avmpInstance.invokeAVMP(
                    "sign",
                    new byte[0].getClass(),
                    0,
                    uuid.getBytes(),
                    uuid.getBytes().length,
                    Input,
                    out_buffer,
                    0
            );
            // Decodes the signature bytes with the platform default charset.
            return new String(signData);
        } catch (SecException e) {
            // Little-endian, so bytes 01 00 00 00 read as 1.
            int errorCode = ByteBuffer.wrap(out_buffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
            Log.e("SecurityGuardAntiSpamCo",
                    "avmp sign normal failed with SecException errorCode=" + e.getErrorCode() + " innerErrorCode=" + errorCode,
                    e);
            // Rethrown after logging, so callers still see the failure.
            throw e;
        }
    }

    public String getSecurityBodyData(Context context) throws SecException {
        if (null == bodyComponent) {
            // Uses the application context from AppContextHolder, not the context argument.
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContextHolder.getAppContext());
            if (securityGuardManager != null) {
                bodyComponent =
                    securityGuardManager.getSecurityBodyComp();
            }
        }
        return bodyComponent.getSecurityBodyDataEx(null, null, "0335", null, 4, 0);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; it returns true on both
     * paths, and failures surface only as SecException.
     */
    public synchronized boolean initAvmp(Context context) throws SecException {
        long t = System.currentTimeMillis();
        if (avmpInstance != null) {
            return true;
        }
        avmpComponent = SecurityGuardManager.getInstance(context).getInterface(IAVMPGenericComponent.class);
        avmpInstance = avmpComponent.createAVMPInstance("mwua", "sgcipher");
        String tm = String.valueOf(System.currentTimeMillis() - t);
        return true;
    }

    public String signRequest(String secKey, String requestData) throws SecException {
        Map<String, String> secData = new HashMap<>();
        // The request data goes under the key "INPUT", and the request is sent with requestType 3.
        secData.put("INPUT", requestData);
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = secKey;
        paramContext.paramMap = secData;
        paramContext.requestType = 3;
        Context context = AppContextHolder.getAppContext();
        Logger2.i(context);
        if (null == signatureComponent) {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if (securityGuardManager != null) {
                signatureComponent =
                        securityGuardManager.getSecureSignatureComp();
            }
        }
        return signatureComponent.signRequest(paramContext, "");
    }
}
