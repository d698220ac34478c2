/*
 * Maps each requested extension interface to one of this app's implementations: the JS invoker
 * provider, the loading-screen branding, and the share helper as game navigator. Every match
 * builds a fresh instance, and any other interface falls through to the base factory.
 */
package app.minigame;

import extbase.BaseExtensionFactory;

import service.GameLoadingConfig;
import service.GameNavigator;
import service.JsInvokerProvider;

class MiniGameExtensionFactory extends BaseExtensionFactory {

    @Override
    public <T> T createExtension(Class<T> extensionClass) {
        if (extensionClass == JsInvokerProvider.class) {
            return (T) new MiniGameExtensionsProvider();
        } else if (extensionClass == GameLoadingConfig.class) {
            return (T) new MiniGameBrandProvider();
        } else if (extensionClass == GameNavigator.class) {
            return (T) new MiniGameShareHelper();
        }
        return super.createExtension(extensionClass);
    }
}
