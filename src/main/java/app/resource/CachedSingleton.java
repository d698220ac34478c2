/*
 * Lazily creates one shared instance through double-checked locking; the class has no other fields
 * or behavior.
 */
package app.resource;

public class CachedSingleton {
	private static CachedSingleton instance;

	private CachedSingleton() {
	}

	public static CachedSingleton getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (CachedSingleton.class) {
			if (instance == null) {
				instance = new CachedSingleton();
			}
		}
		return instance;
	}
}
