/*
 * Supplies the cms_edge_cms_enable flag as a Kotlin Function0, read through PelreTo.getBoolean
 * with a default of false.
 */
package app.cms;

import kotlin.jvm.functions.Function0;

import app.cms.PelreTo;

/**
 * 读取 cms_edge_cms_enable 开关，默认关闭
 */
public final class CmsEdgeEnabledFlag implements Function0 {

    @Override
    public final Object invoke() {
        return PelreTo.getBoolean("cms_edge_cms_enable", false);
    }
}
