// Stand-in for the maker's crash SDK (not served by any registry): the app version written into logs.
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
    public String mBuildId;

    public VersionInfo() {
    }
}
