package app.minigame;

import extbase.BaseExtensionFactory;

import gameext.Extension;
import gameext.ExtensionsProvider;
import gameext.GameLoadingConfig;
import gameext.ShareProvider;

/**
 * Provides the app's extensions and leaves all other extension types to the base factory.
 */
class MiniGameExtensionFactory extends BaseExtensionFactory {

    @Override
    public <T extends Extension> T createExtension(Class<T> extensionClass) {
        if (extensionClass == ExtensionsProvider.class) {
            return (T) new MiniGameExtensionsProvider();
        } else if (extensionClass == GameLoadingConfig.class) {
            return (T) new MiniGameBrandProvider();
        } else if (extensionClass == ShareProvider.class) {
            return (T) new MiniGameShareHelper();
        }
        // Anything not handled above is left to BaseExtensionFactory's behaviour.
        return super.createExtension(extensionClass);
    }
}
