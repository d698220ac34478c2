package app.certificate.online;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

/**
 * First node of an enhance chain (raw, as the chains that take it are built raw): the enhance request for one source image, as {@link EnhanceRequestNode}
 * builds it from the certificate model, ahead of the filter upload. The request type ("first" before a
 * clothes path exists, "second_..." after), the two flags and the scene/cache value the callers pass are
 * kept on the request as stat tags.
 */
public class EnhanceParamsBuilder {

    /**
     * @param filter      the filter effect to request
     * @param source      the source image: a local path, or the stored clothes path / URL of an earlier request
     * @param requestType "first" or "second_..."
     * @param flag        the callers' string flag ("true"/"false")
     * @param scene       the scene ("portrait") or the matting cache key
     * @param option      the callers' boolean option (selfie scene / clothes step)
     */
    public static IProcessNode build(FilterEffect filter, String source, String requestType,
                                    String flag, String scene, boolean option) {
        return new EnhanceRequestNode("enhance_param", source, filter) {
            @Override
            protected void processInner(@NonNull NodeContext<CertificateImageInfo> context, Object input,
                                        @NonNull ResultCallback<PaperInfo, CertificateImageInfo> callback) {
                super.processInner(context, input, (success, ctx, paperInfo) -> {
                    if (paperInfo != null) {
                        paperInfo.putTag("enhance_request_type", requestType);
                        paperInfo.putTag("enhance_flag", flag);
                        paperInfo.putTag("enhance_scene", scene);
                        paperInfo.putTag("enhance_option", String.valueOf(option));
                    }
                    callback.onResult(success, ctx, paperInfo);
                });
            }
        };
    }
}
