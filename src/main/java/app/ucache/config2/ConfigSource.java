/*
 * Abstract string lookup; subclasses supply the key set and per-key values.
 */
package app.ucache.config2;

import java.util.Set;

public abstract class ConfigSource {
	public abstract Set<String> keys();
	public abstract String get(String key);
}
