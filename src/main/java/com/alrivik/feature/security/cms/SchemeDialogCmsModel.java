package com.alrivik.feature.security.cms;

import android.text.TextUtils;

/**
 * An app-launch (scheme) rule list in CMS under the subclass's key, used by the launch check.
 */
public abstract class SchemeDialogCmsModel extends HostRuleCmsModel<SchemeDialogCmsData> {

    protected SchemeDialogCmsModel() {
        super(SchemeDialogCmsData.class);
    }

    /** True when an entry covers the page's host and names the app (or any app). */
    public boolean isMatched(String pageUrl, String app) {
        for (SchemeDialogCmsData data : getItems()) {
            if (data != null && hostMatches(data.pageHost, pageUrl)
                    && (TextUtils.isEmpty(data.app) || TextUtils.equals(data.app, app))) {
                return true;
            }
        }
        return false;
    }
}
