/*
 * Carries one image through OCR recognition and answer checking on top of BaseImageInfo: the raw
 * result JSON, futures for a result pair and a pending check, paths, recognized text, answers,
 * tags and flags. Each instance gets a random UUID at construction. Several accessors read or
 * write fields that other accessors also use: the image url, cache ids, origin url and result url
 * share storage with hint, subjectName, imagePath, grade and cropPath, so writing through either
 * name changes both. setParams extends the inherited parameter map with the query entry, and
 * setScene stores the scene through the inherited putParam.
 */
package app.study.imagemodel;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import app.util5.StringUtils2;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;

public class OcrImageInfo extends BaseImageInfo {
   private JSONObject resultJson;
    private ListenableFuture<Pair<String, String>> resultCallback;
    /**
     * Read by getImagePath, getEditCacheId and getResultCacheId alike, and written by both
     * setImagePath and setResultCacheId.
     */
    private String imagePath;
    /**
     * Assigned once in the constructor and has no setter, so it stays fixed for the object's
     * lifetime.
     */
    private String uuid;
    /**
     * Doubles as the result url through getResultUrl and setResultUrl.
     */
    private String cropPath;
    private TranslateArgs editRecord;
    private boolean isSelected;
   private String answerText;

    private JSONObject extraJson;
    private String sourceType;
    private String queryEntry;
    private String recognizedText;
    private String questionType;
    /**
     * Returned by both getHint and getImageUrl.
     */
    private String hint;
   private List<String> answerList;
    private ListenableFuture<Boolean> pendingCheck;
    private String title;
    /**
     * Returned by both getSubjectName and getCacheId, so setSubjectName also sets the cache id.
     */
    private String subjectName;
   private List<String> tagList;
    /**
     * Doubles as the origin url through getOriginUrl and setOriginUrl.
     */
    private String grade;
    private boolean isMarked;
    private boolean isAnswered;
   private boolean fromHistory;


    public OcrImageInfo() {
        // A random UUID string, so separate instances get distinct ids even when they hold the
        // same image data.
        uuid = UUID.randomUUID().toString();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setResultJson(JSONObject resultJson) {
        this.resultJson = resultJson;
    }

    public void setResultCallback(ListenableFuture<Pair<String, String>> resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setEditRecord(TranslateArgs editRecord) {
        this.editRecord = editRecord;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getAnswerText() {
        return answerText;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getRecognizedText() {
        return recognizedText;
    }

   public String getQuestionType() {
        return questionType;
    }

    /** Cache key of the image: the value the process nodes store with setSubjectName. */
    public String getCacheId() {
        return subjectName;
    }

    /** Cache key of the edited image: the edit nodes store it with setImagePath. */
    public String getEditCacheId() {
        return imagePath;
    }

    /** URL of the image: the hint, which the page data sends as "url". */
    public String getImageUrl() {
        return hint;
    }

    public String getHint() {
       return hint;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public ListenableFuture<Boolean> getPendingCheck() {
        return pendingCheck;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public String getGrade() {
        return grade;
    }

    public String getImagePath() {
        return imagePath;
    }

    public JSONObject getResultJson() {
        return resultJson;
    }

    public ListenableFuture<Pair<String, String>> getResultCallback() {
        return resultCallback;
    }

    public String getCropPath() {
        return cropPath;
    }

    public TranslateArgs getEditRecord() {
        return editRecord;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

   @Override
    public void setParams(@NonNull Map<String, String> params) {
        // Map.put below replaces any query_entry value already in the map after the superclass has
        // handled it.
        super.setParams(params);
        if (params != null) {
            // When StringUtils2.isBlank reports the query entry blank, the map is left as the
            // superclass left it.
            if (!StringUtils2.isBlank(queryEntry)) {
                params.put("query_entry", queryEntry);
            }
        }
    }

    public boolean isFromHistory() {
        return fromHistory;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setQueryEntry(String queryEntry) {
        this.queryEntry = queryEntry;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setRecognizedText(String recognizedText) {
        this.recognizedText = recognizedText;
   }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public void setPendingCheck(ListenableFuture<Boolean> pendingCheck) {
        this.pendingCheck = pendingCheck;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setMarked(boolean marked) {
        this.isMarked = marked;
    }

    public void setAnswered(boolean answered) {
        this.isAnswered = answered;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
   }
    /**
     * The origin image url is held in the grade field (see UpdateResultDataNode: originImageUrl).
     */
    public String getOriginUrl() {
        // Setting a grade afterwards replaces the origin url, and setting the origin url replaces
        // the grade.
        return getGrade();
    }

    public void setOriginUrl(String originUrl) {
        setGrade(originUrl);
    }

    /**
     * The result's cache id is the image path the filter upload sets (its subtitle).
     */
    public String getResultCacheId() {
        return getImagePath();
    }

    public void setResultCacheId(String resultCacheId) {
        // Overwrites imagePath, so getImagePath and getEditCacheId return this value afterwards.
        setImagePath(resultCacheId);
    }

    /**
     * The result url is the crop path the filter upload sets (its title).
     */
    public String getResultUrl() {
        return getCropPath();
    }

    public void setResultUrl(String resultUrl) {
        // Overwrites cropPath, so getCropPath returns the result url afterwards.
        setCropPath(resultUrl);
    }

    /** The "rotate" value sent to the page (UpdateResultDataNode sends getRotation() under it). */
    public int getRotate() {
        // Reads the rotation kept by BaseImageInfo; there is no separate rotate field here.
        return getRotation();
    }

    public void setScene(String scene) {
        // Stored through the inherited parameter holder under the key scene rather than in a field
        // of this class.
        putParam("scene", scene);
    }
}
