/*
 * Supplies the config module: a fixed session id string, and config values made by signing the
 * given key through UrlSigner with two fixed flags. One shared instance lives in SingletonHolder.
 */
package app.analytics;

import app.module2.ConfigModule;
import urlsign.UrlSigner;

public class SecretProvider implements ConfigModule {
    @Override
    public String getSessionId() {
        return "mtutpcsnnnvebipfdnprfrxs";
    }

    @Override
    public String getConfigValue(String key) {
        return UrlSigner.sign(key, false, true);
    }

    static final class SingletonHolder {
        private static final SecretProvider INSTANCE = new SecretProvider();

        static SecretProvider getInstance() {
            return INSTANCE;
        }
    }
}
