/*
 * Turns a row object into a map from column name to value.
 */
package stat.lorverex;

import java.util.Map;

public interface StatRecord {
	Map<String, Object> toMap();
}
