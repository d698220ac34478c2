/*
 * Abstracts listing installed applications and installed packages from a supplied PackageManager;
 * each call also takes an int argument.
 */
package device.probe;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public interface PackageQuery {

    List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int i);

    List<PackageInfo> getInstalledPackages(PackageManager packageManager, int i);
}
