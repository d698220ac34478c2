package feature;

import com.uc.nezha.base.settings.SettingProvider;

/**
 * An app-wide web feature: register() hooks it into the web core once, and it hears about changes
 * of the settings it names in getRequiredKeys() through onSettingChanged.
 */
public abstract class BaseFeature implements SettingProvider.SettingListener {

    protected BaseFeature() {
        String[] keys = getRequiredKeys();
        // A null key array means no settings are observed.
        if (keys != null) {
            for (String key : keys) {
                SettingProvider.addListener(key, this);
            }
        }
    }

    protected abstract String[] getRequiredKeys();

    public abstract void register();

    @Override
    public boolean isAlive() {
        return true;
    }

    @Override
    public abstract void onSettingChanged(String key);
}
