/*
 * A CmsDetailListener implementation that only stores the CMSDataDetailActivity it was built with.
 */
package app.cms.detail;

import com.alrivik.cms.test.CMSDataDetailActivity;
import com.alrivik.cms.test.CmsDataAdapter;

public final class CmsDetailCallback implements CmsDataAdapter.CmsDetailListener {
    public final CMSDataDetailActivity activity;

    public CmsDetailCallback(CMSDataDetailActivity activity) {
        this.activity = activity;
    }
}
