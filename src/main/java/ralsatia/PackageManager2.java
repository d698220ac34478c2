/*
 * Contract JarvisPackageManager implements: debug config input, version maps and registered names.
 */
package ralsatia;

import java.util.List;
import java.util.Map;

public interface PackageManager2 {
    void addDebugConfigs(String configs);

    Map<String,String> getVersions();
    Map<String,String> getPackageVersions(String sceneName);

    List<String> getNames();
}
