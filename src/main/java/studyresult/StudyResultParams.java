package studyresult;

import com.alrivik.feature.study.result.CameraResultBuilder;

/**
 * Result parameters for the full-screen AI study result window (OPEN_AI_STUDY_RESULT_WINDOW):
 * the web page to load and the trace id its resolving report is sent under.
 */
public class StudyResultParams extends CameraResultBuilder<StudyResultParams> {

    private final String traceId;
    private final String url;

    public StudyResultParams(String traceId, String url) {
        super();
        this.traceId = traceId;
        this.url = url;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * May be null; the window then loads nothing.
     */
    public String getUrl() {
        return url;
    }
}
