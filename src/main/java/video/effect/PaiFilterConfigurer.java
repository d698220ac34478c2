/*
 * Adds use_pai=1 to every filter item, replacing any use_pai value parsed from the effect args.
 */
package video.effect;

import java.util.HashMap;

/**
 * PaI 滤镜配置器
 */
public final class PaiFilterConfigurer
    implements FilterManager.FilterConfigurer {
    @Override
    public final void configure(FilterManager.FilterItem filterItem) {
        filterItem.params.put("use_pai", "1");
    }
}
