package com.alrivik.feature.security.cms;

import android.text.TextUtils;

/**
 * The unsafe-site list (CMS "cms_security_warn_list"): which pages get a warning page instead.
 */
public class SecurityWarnCmsModel extends HostRuleCmsModel<SecurityWarnCmsData> {

    private static class Holder {
        static final SecurityWarnCmsModel INSTANCE = new SecurityWarnCmsModel();
    }

    private SecurityWarnCmsModel() {
        super(SecurityWarnCmsData.class);
    }

    public static SecurityWarnCmsModel getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getCmsKey() {
        return "cms_security_warn_list";
    }

    /** The first entry whose (non-empty) host covers the URL's host; null when none does. */
    public SecurityWarnCmsData findWarnData(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (SecurityWarnCmsData data : getItems()) {
            if (data != null && !TextUtils.isEmpty(data.host) && hostMatches(data.host, url)) {
                return data;
            }
        }
        return null;
    }
}
