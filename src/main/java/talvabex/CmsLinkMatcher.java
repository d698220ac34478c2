package talvabex;

import com.alrivik.feature.searchpage.direct.cms.DirectLinkCmsManager;
import com.alrivik.feature.searchpage.direct.cms.LinkTalvaBexData;

/**
 * Looks the query up in the DirectLinkCmsManager link data and returns null when there is no entry.
 */
public class CmsLinkMatcher implements DirectMatcher {
    @Override
    public String matchDirect(String query) {
        LinkTalvaBexData data =
                                  DirectLinkCmsManager.getInstance().getLinkData(query);
        if (data != null) {
            return data.link;
        }
        return null;
    }
}
