package classification;

import com.alrivik.feature.study.edit.result.PaperClassify;

/**
 * The class a page was recognised as by the paper classifier; UNKNOWN until one is set.
 */
public class ClassifyResultData {

    private PaperClassify classify = PaperClassify.UNKNOWN;

    public PaperClassify getClassify() {
        return classify;
    }

    public void setClassify(PaperClassify classify) {
        this.classify = classify != null ? classify : PaperClassify.UNKNOWN;
    }

    /** A result is valid once it names a real class. */
    public boolean isValid() {
        return classify != PaperClassify.UNKNOWN;
    }
}
