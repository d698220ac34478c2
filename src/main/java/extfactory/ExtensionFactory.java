package extfactory;

/**
 * The host's maker of mini-game extensions (MiniGameServiceFactory hands it out under this type):
 * the host implementation of an extension interface, or null when the host has none.
 */
public interface ExtensionFactory {

    <T> T createExtension(Class<T> extensionClass);
}
