/*
 * Data-center listener that only records, in owner, which AbsPelreTo registered it.
 */
package app.cms.convert;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

public final class ConfigUpdateListener<CMS1 extends AbsCms2ConvertData> implements CmsDataCenter.DataListener<CMS1> {
    public final AbsPelreTo<CMS1> owner;//实际对应的云控
    public ConfigUpdateListener(AbsPelreTo<CMS1> pelreTo) {
        this.owner = pelreTo;
    }
}
