// Stand-in for the ad SDK's struct service client (the SDK's struct service is not in the tree and
// no registry serves it). No struct server stands behind this build: structs are off for every
// request, and a fetch answers at once with no structs.
package com.elravo.sdk.business.struct;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.AdStructCache;

import java.util.Collections;
import java.util.List;

public class StructManager {

    private static final StructManager INSTANCE = new StructManager();

    public static StructManager getInstance() {
        return INSTANCE;
    }

    private StructManager() {
    }

    /** Whether ad structs are asked for this request's slot; no struct service here, so never. */
    public boolean isEnabled(AdRequest adRequest) {
        return false;
    }

    /** Asks the struct service for the ads' structs (struct i for ad i); here the answer is empty. */
    public void fetchStructs(AdRequest adRequest, List<AdProduct> ads, AdStructCache.StructCallback callback) {
        if (callback != null) {
            callback.onStructsLoaded(Collections.<AdStruct>emptyList());
        }
    }
}
