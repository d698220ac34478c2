/*
 * Wraps the hidden android.os.SystemProperties class through reflection. The nested Lazy holder
 * resolves its methods on first use. Each accessor invokes the matching Method, or returns the
 * caller's default (an empty string for the one-argument get) when the Method is null, the key is
 * filtered out, or the call throws. Keys starting with "debug.uc." pass only when ENABLE or d_2.b
 * is true.
 */
package org.chromium.base.helper;

import java.lang.reflect.Method;

import org.chromium.base.utils.d_2;

public class SystemProperties {
    private static final boolean ENABLE = false;
    
    private static boolean enable(String key) {
        // Example: "debug.uc.trace" is blocked while ENABLE and d_2.b are false, whereas
        // "ro.build.type" always passes because it lacks the prefix.
        return ENABLE || d_2.b || !key.startsWith("debug.uc.");
    }
    
    public static String get(String key) {
    	// Returns "" rather than the system value for a filtered key, an unresolved method or a
    	// failed call.
    	if (enable(key) && Lazy.methodGet != null) {
    		try {
    			return (String) Lazy.methodGet.invoke(null, key);
    		} catch (Throwable e) {
    			return "";
    		}
    	}
    	return "";
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
    	if (enable(key) && Lazy.methodGetBoolean != null) {
    		try {
    			// The boxed result is unboxed inside the try, so a null return also falls back to
    			// defaultVal.
    			return (Boolean) Lazy.methodGetBoolean.invoke(null, key, defaultVal);
    		} catch (Throwable e) {
    			return defaultVal;
    		}
    	}
        return defaultVal;
    }
    
    public static int getInt(String key, int defaultVal) {
    	if (enable(key) && Lazy.methodGetInt != null) {
    		try {
    			return (Integer) Lazy.methodGetInt.invoke(null, key, defaultVal);
    		} catch (Throwable e) {
    			return defaultVal;
    		}
    	}
        return defaultVal;
    }

    public static long getLong(String key, long defaultVal) {
    	if (enable(key) && Lazy.methodGetLong != null) {
    		try {
    			return (Long) Lazy.methodGetLong.invoke(null, key, defaultVal);
    		} catch (Throwable e) {
    			return defaultVal;
    		}
    	}
        return defaultVal;
    }
    
    public static void set(String key, String val) {
    	if (enable(key) && Lazy.methodSet != null) {
    		try {
    			Lazy.methodSet.invoke(null, key, val);
    		} catch (Throwable e) {
    			// ignore
    		}
    	}
    }
    
    /**
     * Unlike the getters and set, registering a change callback applies no key filter.
     */
    public static void addChangeCallback(Runnable callback) {
    	if (Lazy.methodAddChangeCallback != null) {
    		try {
    			Lazy.methodAddChangeCallback.invoke(null, callback);
    		} catch (Throwable e) {
    			// ignore
    		}
    	}
    }
    
    public static String get(String key, String def) {
    	if (enable(key)) {
    		if (Lazy.methodGetDef != null) {
				try {
	    			return (String) Lazy.methodGetDef.invoke(null, key, def);
	    		} catch (Throwable e) {
	    			return def;
	    		}
	    	}
    	}
    	return def;
    }
    
    /**
     * These overloads pick the typed getter from the type of the default value, and so share its
     * filtering and fallback.
     */
    public static int get(String key, int val) {
    	return getInt(key, val);
    }
    
    public static long get(String key, long val) {
    	return getLong(key, val);
    }
    
    public static boolean get(String key, boolean val) {
    	return getBoolean(key, val);
    }
    
    public static class Lazy {
    	private static Method methodAddChangeCallback;
    	private static Method methodGet;
    	private static Method methodGetDef;
    	private static Method methodGetInt;
    	private static Method methodGetLong;
    	private static Method methodGetBoolean;
    	private static Method methodSet;
    	
    	static {
    		try {
        		// methodAddChangeCallback is looked up last, so if it is missing the others are
        		// still set.
        		Class<?> cls = Class.forName("android.os.SystemProperties");
        		// getMethod throws on the first name it cannot resolve, leaving that field and
        		// every later one null, which is why each accessor checks its own Method.
        		methodGet = cls.getMethod("get", String.class);
        		methodGetDef = cls.getMethod("get", String.class, String.class);
        		methodGetInt = cls.getMethod("getInt", String.class, int.class);
        		methodGetLong = cls.getMethod("getLong", String.class, long.class);
        		methodGetBoolean = cls.getMethod("getBoolean", String.class, boolean.class);
        		methodSet = cls.getMethod("set", String.class, String.class);
        		methodAddChangeCallback = cls.getMethod("addChangeCallback", Runnable.class);
        	} catch (Throwable e) {
        		// ignore
        	}
    	}

    	private Lazy() {
    	}
    }
}
