/*
 * Module contract that exposes a session id and string lookups by configuration key.
 */
package app.module2;

public interface ConfigModule extends Module {
    String getSessionId();
    String getConfigValue(String configKey);
}
