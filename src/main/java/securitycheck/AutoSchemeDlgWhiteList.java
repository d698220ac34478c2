/*
 * Provides one lazily created SchemeDialogCmsModel that differs only by the CMS key it returns;
 * the JVM initializes the holder, and with it the instance, on the first getInstance call.
 */
package securitycheck;

import com.alrivik.feature.security.cms.SchemeDialogCmsModel;

public class AutoSchemeDlgWhiteList extends SchemeDialogCmsModel {

    private static class SingletonHolder {
        static AutoSchemeDlgWhiteList INSTANCE = new AutoSchemeDlgWhiteList();
    }

    private AutoSchemeDlgWhiteList() {
    }

    public static AutoSchemeDlgWhiteList getInstance() {
        return AutoSchemeDlgWhiteList.SingletonHolder.INSTANCE;
    }

    @Override
    protected String getCmsKey() {
        return "cms_auto_scheme_dlg_white_list";
    }
}
