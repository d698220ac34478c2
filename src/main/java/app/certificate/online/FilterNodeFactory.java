package app.certificate.online;


import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

/**
 * The enhance request node of the matting task's filter chains; the same request as
 * {@link EnhanceParamsBuilder#build}.
 */
public class FilterNodeFactory {

    public static IProcessNode create(FilterEffect filter, String source, String requestType,
                                       String flag, String cacheKey, boolean enableCache) {
        return EnhanceParamsBuilder.build(filter, source, requestType, flag, cacheKey, enableCache);
    }
}
