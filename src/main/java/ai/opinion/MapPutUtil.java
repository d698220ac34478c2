/*
 * Puts only non-null values into the map; a null value leaves any existing entry untouched.
 */
package ai.opinion;

import java.util.HashMap;

public final class MapPutUtil {
  public static final void putIfNotNull(HashMap hashMap, Object key, Object value) {
    if (value != null) {
      hashMap.put(key, value);
    }
  }
}
