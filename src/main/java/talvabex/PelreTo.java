/*
 * Sets up BaseCmsDirectMatcher with a key and a data class given at construction;
 * SearchRequestManager builds two of these, one for each CMS key.
 */
package talvabex;

import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.searchpage.direct.cms.BaseCmsDirectMatcher;

class PelreTo extends BaseCmsDirectMatcher<BaseCMSBizData> {
    final String key;
    final Class dataClass;

    PelreTo(SearchRequestManager manager, String key, Class dataClass) {
        super();
        this.key = key;
        this.dataClass = dataClass;
    }

    @Override
    protected Class<BaseCMSBizData> getDataClass() {
        // The raw Class field is returned as Class<BaseCMSBizData> through an unchecked
        // conversion.
        return dataClass;
    }

    @Override
    protected String getKey() {
        return key;
    }
}
