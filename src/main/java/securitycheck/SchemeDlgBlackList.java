package securitycheck;

import com.alrivik.feature.security.cms.SchemeDialogCmsModel;

/**
 * Lazily created single SchemeDialogCmsModel whose only customization is its CMS key; the holder
 * class builds it on first getInstance.
 */
public class SchemeDlgBlackList extends SchemeDialogCmsModel {

    private static class SingletonHolder {
        static SchemeDlgBlackList INSTANCE = new SchemeDlgBlackList();
    }

    private SchemeDlgBlackList() {
    }

    public static SchemeDlgBlackList getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected String getCmsKey() {
        return "cms_scheme_dlg_black_list";
    }
}
