// Stand-in for the maker's cleaner SDK (not served by any registry): one row of the package/dir
// table, naming the app (package and label) that owns a storage directory.
package com.ali.money.shield.sdk.cleaner.provider;

public class PkgEntry {
	private final String packageName;
	private String dirPath;
	private final String appName;

	public PkgEntry() {
		this(null, null, null);
	}

	public PkgEntry(String pkg, String dir, String name) {
		this.packageName = pkg;
		this.dirPath = dir;
		this.appName = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dir) {
		this.dirPath = dir;
	}

	public String getAppName() {
		return appName;
	}
}
