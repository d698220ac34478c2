// Stand-in for the maker's platform service interface (not served by any registry): facts about the app build.
package com.uc.platform.base.service.apkinfo;

public interface IApkInfoService extends com.uc.platform.base.service.IService {
    String getAppVersionName();

    String getAppSubversion();

    String getAppPrd();

    String getAppPfid();
}
