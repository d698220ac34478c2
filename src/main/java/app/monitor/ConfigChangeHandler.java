/*
 * Deprecated singleton that implements the analytics config callback type d_2.a_2 with an empty b
 * method, so registering it reacts to nothing.
 */
package app.monitor;

@Deprecated
public class ConfigChangeHandler implements com.alibaba.analytics.core.config.d_2.a_2 {

    private static ConfigChangeHandler instance = new ConfigChangeHandler();

    private ConfigChangeHandler() {

    }

    public static ConfigChangeHandler getInstance() {
        if (instance == null) {
            synchronized (ConfigChangeHandler.class) {
                if (instance == null) {
                    instance = new ConfigChangeHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void b(String s, String s1) {
    }
}
