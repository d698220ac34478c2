/*
 * Builds an ExtendMapParams that holds a business code under "business_code" and an array of ad
 * codes under "ad_codes". The one-argument overload passes an empty array, so "ad_codes" is never
 * left unset by that overload.
 */
package ad.params;

import com.bravadex.android.ad.data.ExtendMapParams;

public class AdParamsFactory {

    public static ExtendMapParams createParams(String businessCode,String[] adCodes) {
        ExtendMapParams extendMapParams = new ExtendMapParams();
        extendMapParams.put("business_code", businessCode);
        extendMapParams.put("ad_codes", adCodes);
        return extendMapParams;
    }

    /** The same with an empty ad code list. */
    public static ExtendMapParams createParams(String businessCode) {
        return createParams(businessCode, new String[]{});
    }
}
