/*
 * Returns the DJ video price content-type switch from PelreTo, with false as its default.
 */
package app.video;

import cms.PelreTo;

import kotlin.jvm.functions.Function0;

public final class CmsDjVideoPriceEnabled implements Function0<Boolean> {
    @Override
    public final Boolean invoke() {
        return PelreTo.getBoolean("cms_dj_video_price_content_type_enable", false);
    }
}
