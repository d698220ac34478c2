package app.hostapi;

/** Registers the module's JS APIs with the host's JS SDK. */
public interface JSApiRegister {
    void registerJsHandlers();

    default void registerHandlers() {
        registerJsHandlers();
    }
}
