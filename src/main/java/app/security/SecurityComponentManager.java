/*
 * Lazily creates and caches one security service and one security client, choosing their classes
 * from the component type. The holder class creates the singleton on the first getInstance, and
 * every method is synchronized, so each object is built at most once.
 */
package app.security;

import security.AntiSpamSigner;
import security.StaticDataEncryptor;

import com.alibaba.wireless.security.open.SecException;
import com.uc.encrypt.component.SecurityComponentType;

public class SecurityComponentManager {

    private SecurityComponentType componentType;

    private SecurityGuardService securityService;
    private SecurityGuardClient securityClient;

    public static SecurityComponentManager getInstance() {
        return SecurityComponentHolder.INSTANCE;
    }

    SecurityComponentManager(ConstructorMarker marker) {
    }

    /**
     * Only SECURITY_GUARD yields a StaticDataEncryptor; any other type leaves the field null,
     * which is returned and retried on the next call.
     */
    public synchronized SecurityGuardService getSecurityService() throws SecException {
        if (securityService == null) {
            SecurityComponentType type = getComponentType();
            switch (type) {
                case SECURITY_GUARD:
                    securityService = new StaticDataEncryptor();
                    break;
                default:
                    break;
            }
        }
        return securityService;
    }

    public synchronized SecurityGuardClient getSecurityClient() {
        if (securityClient == null) {
            SecurityComponentType type = getComponentType();
            switch (type) {
                case SECURITY_GUARD:
                    securityClient = new AntiSpamSigner();
                    break;
                default:
                    break;
            }
        }
        return securityClient;
    }

    /**
     * The first call fixes the type to SECURITY_GUARD, so both getters always take that case here.
     */
    public synchronized SecurityComponentType getComponentType() {
        if (componentType != null) {
            return componentType;
        }
        componentType = SecurityComponentType.SECURITY_GUARD;
        return componentType;
    }

    private static class SecurityComponentHolder {
        static SecurityComponentManager INSTANCE = new SecurityComponentManager(null);
    }
}
