/*
 * Holds typed settings in a string-keyed HashMap, storing floats and ints boxed and reading them
 * back with casts. getFloat falls back to 0, and getInt to the caller's default, when a key is
 * absent or holds another type. clone and the copy constructor build a new map with the same
 * entries, so later puts on the copy leave the source unchanged.
 */
package app.prefs4;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SettingsMap {

	Map<String, Object> values = null;

	static {
		SettingsMap defaultSettings = new SettingsMap();
		defaultSettings.values = new HashMap<String, Object>();
		defaultSettings.values = Collections.unmodifiableMap(defaultSettings.values);
	}

	public SettingsMap() {

		values = new HashMap<String, Object>();

		ClassLoader loader = this.getClass().getClassLoader();
	}

	public float getFloat(String key) {
		Object val = values.get(key);
		float result = 0;
		if (val != null) {
			try {
				// Unboxing a non-Float such as an Integer throws ClassCastException, which is
				// caught so the 0 result stands; for example, putInt("a", 3) then getFloat("a")
				// returns 0.
				result = (Float) val;
			} catch (ClassCastException exp) {
			}
		}

		return result;
	}

	public int getInt(String key, int defaultValue) {
		Object val = values.get(key);
		int result = defaultValue;
		if (val != null) {
			try {
				result = (Integer) val;
			} catch (ClassCastException exp) {
			}
		}

		return result;
	}

	public void putFloat(String key, float value) {
		values.put(key, value);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}
	
	@Override
	public Object clone() {
		return new SettingsMap(this);
	}

	public SettingsMap(SettingsMap another) {

		if (another.values != null) {
			// A null source map gives a null map in the copy as well.
			values = new HashMap<String, Object>(another.values);
		} else {
			values = null;
		}
	}
}
