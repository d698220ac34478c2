/*
 * Creates one UmidProvider through double-checked locking; its constructor looks up the UMID
 * component from the SecurityGuard SDK, and getSecurityToken then reads the token from that
 * component. If the SDK classes are missing or the lookup throws, the component stays null.
 */
package device2;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import tracing.TraceLogger2;

public final class UmidProvider {
    private static UmidProvider instance;

    /**
     * Only the context from the first call is used; contexts passed later are ignored.
     */
    public static UmidProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (UmidProvider.class) {
                if (instance == null) {
                    instance = new UmidProvider(context);
                }
            }
        }
        return instance;
    }

    private IUMIDComponent umidComponent = null;

    private UmidProvider(Context context) {
        try {
            Class<?> umidClz = null;
            try {
                umidClz = SecurityGuardManager.class;
                // Touching a static member of the SDK class makes a missing SDK fail here, where
                // it is logged, rather than later in getInterface.
                int len = SecurityGuardManager.i;
            } catch (Throwable e) {
                TraceLogger2.d("DeviceSecuritySDK", e);
            }

            if (umidClz == null) {
                return;
            }
            SecurityGuardManager smgr = SecurityGuardManager.getInstance(context);
            umidComponent = (IUMIDComponent) smgr.getInterface(IUMIDComponent.class);
        } catch (Throwable ignore) {
            umidComponent = null;
            TraceLogger2.d("DeviceSecuritySDK", ignore);
        }
    }

    /**
     * @return security_token
     */
    public String getSecurityToken() {
        //在umid sdk失败的时候，返回一个默认字符串
        String defaultSecurityToken = "000000000000000000000000";
        try {
            // A null component gives null, while an exception from the SDK gives the fixed default
            // string, so callers can receive either.
            if (umidComponent == null) {
                return null;
            }
            return umidComponent.getSecurityToken();
        } catch (Throwable ignore) {
            return defaultSecurityToken;
        }
    }

}
