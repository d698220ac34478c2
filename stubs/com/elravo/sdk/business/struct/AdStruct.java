// Stand-in for the ad SDK's ad struct (the creative's structured description: advertiser, industry,
// texts) - the SDK's struct service is not in the tree and no registry serves it. A plain holder.
package com.elravo.sdk.business.struct;

public class AdStruct {

    public String assetKey;
    public String materialId;
    public String advertiser;
    public String industry;
    /** First-level industry id; null when the server gave none. */
    public Integer industry1;
    public String sourceId;
    public String title;
    public String description;
    /** Raw struct content and extra info as the server sent them (JSON text or object). */
    public Object structContent;
    public Object extraInfo;

    /** A struct counts once it names its advertiser or industry. */
    public boolean isValid() {
        return (advertiser != null && !advertiser.isEmpty()) || (industry != null && !industry.isEmpty());
    }
}
