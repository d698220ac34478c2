/*
 * Reads values from the ConfigFeature singleton; keys() returns null instead of a set.
 */
package app.ucache.config2;

import remoteconfig.ConfigFeature;

import java.util.Set;

public class DefaultConfigSource extends ConfigSource{
	@Override
	public Set<String> keys() {
		return null;
	}

	@Override
	public String get(String key) {
		return ConfigFeature.getInstance().getValue(key);
	}
}
