package prerenderconfig;

import cms.PelreTo;

/** Size of the pre-rendered web window pool (CMS "cms_web_prerender_pool_size", 1 by default). */
public final class PreRenderConfig {
    private PreRenderConfig() {
    }

    public static int getPoolSize() {
        return PelreTo.getInt("cms_web_prerender_pool_size", 1);
    }
}
