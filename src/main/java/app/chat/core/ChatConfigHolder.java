package app.chat.core;

/**
 * 持有全局的 StateStore 实例。
 */
public final class ChatConfigHolder {
    /**
     * Process-wide slot with no initializer, so it is null until assigned.
     */
    public static StateStore provider;

    /** The global store, or null until one is set. */
    public static StateStore getConfig() {
        return provider;
    }

}
