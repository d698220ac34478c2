package talvabex;

import com.alrivik.feature.searchpage.direct.cms.DirectCmsManager;
import com.alrivik.feature.searchpage.direct.cms.LinkTalvaBexData;

/**
 * Looks the query up in the DirectCmsManager link data and returns null when there is no entry.
 */
public class CmsLinkMatcher implements DirectMatcher {
    @Override
    public String matchDirect(String query) {
        LinkTalvaBexData data =
                                  DirectCmsManager.getInstance().getLinkData(query);
        if (data != null) {
            return data.link;
        }
        return null;
    }
}
