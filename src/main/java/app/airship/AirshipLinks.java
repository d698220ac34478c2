/*
 * Builds an AirshipTitleUrls from AirShipCmsHelper's page mapping when constructed, then passes
 * key checks, URL lookups and key listing to it unchanged.
 */
package app.airship;

import com.alrivik.feature.airship.model.cms.AirShipCmsHelper;

public class AirshipLinks {
    private AirshipTitleUrls urlMap;

    public AirshipLinks() {
        urlMap = new AirshipTitleUrls(AirShipCmsHelper.getPageMapping());
    }

    public boolean hasKey(String titleKey) {
        return urlMap.hasKey(titleKey);
    }

    public String getUrl(String titleKey) {
        return urlMap.getUrl(titleKey);
    }

    public String listKeys() {
        return urlMap.listKeys();
    }
}
