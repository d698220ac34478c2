/*
 * Bundle info subclass that sets its bundle type to "dataprefetch" when constructed.
 */
package com.uc.ucache.dataprefetch;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

public class DataPrefetchBundleInfo extends UCacheBundleInfo {

    public DataPrefetchBundleInfo()
    {
        super();
        setBundleType("dataprefetch");
    }
}
