package extbase;

import extfactory.ExtensionFactory;

/**
 * Extension factory that offers no extension; subclasses handle the types they provide and leave
 * the rest to it.
 */
public class BaseExtensionFactory implements ExtensionFactory {

    @Override
    public <T> T createExtension(Class<T> extensionClass) {
        return null;
    }
}
