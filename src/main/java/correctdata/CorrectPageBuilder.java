package correctdata;

import com.alrivik.feature.study.result.CameraResultBuilder;

/**
 * Payload of the homework-correction page the bottom float banner opens: the web page to load, the
 * "AI is resolving" image shown while it loads, and the result context's solver, search and camera
 * mode config copied over before the open message is sent.
 */
public class CorrectPageBuilder extends CameraResultBuilder<CorrectPageBuilder> {

    private String targetUrl;

    private String resolvingImage;

    public CorrectPageBuilder setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public CorrectPageBuilder setResolvingImage(String resolvingImage) {
        this.resolvingImage = resolvingImage;
        return this;
    }
}
