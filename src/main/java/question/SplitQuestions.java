package question;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import box.BoxBuilder;

/**
 * The questions a recognition response split a page into: the page id, the rotation angles the response gave and one
 * box per question, parsed from the response's split question list.
 */
public class SplitQuestions {

    private String pageId;
    private int predictRotateAngle;
    private int rotateAngle;
    private final List<BoxBuilder.Box> questions = new ArrayList<>();

    /** Replaces the content with the boxes parsed from {@code list}; entries without coordinates are skipped. */
    public void fill(String pageId, int predictRotateAngle, int rotateAngle, JSONArray list) {
        this.pageId = pageId;
        this.predictRotateAngle = predictRotateAngle;
        this.rotateAngle = rotateAngle;
        BoxBuilder builder = new BoxBuilder();
        builder.parse(pageId, predictRotateAngle, rotateAngle, list);
        questions.clear();
        questions.addAll(builder.getBox());
    }

    public String getPageId() {
        return pageId;
    }

    public int getPredictRotateAngle() {
        return predictRotateAngle;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public List<BoxBuilder.Box> getQuestions() {
        return Collections.unmodifiableList(questions);
    }
}
