/*
 * Supplies a name-to-class map that ClassRegistry instantiates by name.
 */
package download.plugin;

import java.util.Map;

public interface ClassProvider {
    Map<String, Class> get();
}
