/*
 * A statistic parameter map that starts with ev_ct set to visual.
 */
package com.alrivik.feature.study.shareexport.pcasset;

import java.util.HashMap;

class SendPCAssetStat extends HashMap<String, String> {

    {
        put("ev_ct", "visual");
    }
}
