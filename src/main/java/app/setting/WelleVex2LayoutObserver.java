package app.setting;

/**
 * Action of the debug entry on the main setting page; keeps the provider that built the item.
 */
final class WelleVex2LayoutObserver implements SettingItemData.ActionHandler {
    private final SettingItemProvider2 provider;

    WelleVex2LayoutObserver(SettingItemProvider2 provider) {
        this.provider = provider;
    }

    SettingItemProvider2 getProvider() {
        return provider;
    }
}
