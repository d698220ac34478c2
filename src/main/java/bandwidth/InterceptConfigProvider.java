/*
 * Supplies each resource type's intercept configuration as the JSON string stored under a per-type
 * CMS parameter, falling back to "{}" when the parameter is absent.
 */
package bandwidth;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.bandwidth.ResourceType;
import s40.InterceptConfigSource;

public class InterceptConfigProvider implements InterceptConfigSource{
    @Override
    public String getInterceptConfig(String resourceType) {
        // The default branch sits mid-switch but still only catches values without their own case,
        // so OTHERS and any other type read others_intercept_config.
        switch(ResourceType.map(resourceType)) {
            case LIB:
                return CMSService.getInstance().getParamConfig("lib_intercept_config", "{}");
            default:
                return CMSService.getInstance().getParamConfig("others_intercept_config", "{}");
            case QIGSAW:
                return CMSService.getInstance().getParamConfig("bundle_intercept_config", "{}");
            case PARS:
                return CMSService.getInstance().getParamConfig("pars_intercept_config", "{}");
            case UCACHE:
                return CMSService.getInstance().getParamConfig("ucache_intercept_config",
                        "{\"HotTopIntercept\":{\"enable\":false},\"UserateIntercept\":{\"enable\":false}}");
        }
    }
}
