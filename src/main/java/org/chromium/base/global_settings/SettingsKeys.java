/*
 * Exposes one shared KeyIndexMap, created when this class first loads.
 */
package org.chromium.base.global_settings;

public abstract class SettingsKeys {
	public static final KeyIndexMap KEY_INDEX = new KeyIndexMap();
}
