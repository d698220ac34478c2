package renrebex;

/**
 * A listener registered with PlwResConfigManager.registerListener: told the new config value (a url) of its biz.
 */
public interface ConfigChangeListener extends StringCallback {
    void onConfigChanged(String value);

    @Override
    default void onReceive(String uri) {
        onConfigChanged(uri);
    }
}
