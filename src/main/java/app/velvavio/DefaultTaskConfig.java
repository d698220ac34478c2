/*
 * SearchFileItem built with empty strings, false and 0L as every constructor argument.
 */
package app.velvavio;

public final class DefaultTaskConfig extends SearchFileItem {
    public DefaultTaskConfig() {
        super("", false, 0L, "", "");
    }
}
