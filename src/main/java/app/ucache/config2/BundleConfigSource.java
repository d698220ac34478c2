/*
 * Answers key and value lookups from the bundle version registry, calling initialize() on the
 * cache initializer before every read.
 */
package app.ucache.config2;

import com.alrivik.feature.ucache.UCacheInitializer;

import java.util.Set;

public class BundleConfigSource extends ConfigSource{
	@Override
	public Set<String> keys() {
		UCacheInitializer.getInstance().initialize();
		return BundleVersionRegistry.getInstance().keys();
	}

	@Override
	public String get(String key) {
		UCacheInitializer.getInstance().initialize();
		return BundleVersionRegistry.getInstance().get(key);
	}
}
