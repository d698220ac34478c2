// Stand-in for the web-engine fork's settings-provider factory (the maker's, served by no registry): without the
// engine there is no engine-side provider, so it makes none and GlobalSettingsImpl keeps its Java provider.
package org.chromium.base.global_settings;

final class SettingsProviderFactory {
    private SettingsProviderFactory() {
    }

    /** The engine's own provider, or null when none is present (then the Java provider is used). */
    static SettingsProvider create() {
        return null;
    }
}
