/*
 * Describes one paper result: title, subtitle, label, category, a primary and a secondary path
 * each mirrored in a file list, an upload result, extra JSON, an output path, and maps of string
 * params, object extras and tags. The six-argument constructor, setPrimaryPath and
 * setSecondaryPath keep each path and its list in step: a non-empty path becomes the list's only
 * entry, and a null or empty path leaves the list empty. The list-based constructor instead fills
 * primaryFiles from many paths without setting primaryPath, so the path and the list can then
 * disagree.
 */
package app.capture;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import photo.upload.RequestOptions2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaperInfo {

    private String label;
    private String title;
    private String subtitle;
    private String primaryPath;
    private String secondaryPath;
    /**
     * Final list objects made in every constructor, so the file-list getters never return null;
     * only their contents change.
     */
    private final List<String> primaryFiles;
    private final List<String> secondaryFiles;
    private int category;
    private RequestOptions2 uploadResult;
    private JSONObject extraJson;

    private String outputPath;

    private final Map<String, String> params = new HashMap<>();
    private HashMap<String, Object> objectExtras = new HashMap<>();

    private final Map<String, String> tags = new HashMap<>();

    public PaperInfo(String textTitle, String textSub, String primaryPath, String secondaryPath, String directoryLabel, int category) {
        this.primaryFiles = new ArrayList<>();
        this.secondaryFiles = new ArrayList<>();
        this.title = textTitle;
        this.subtitle = textSub;
        this.primaryPath = primaryPath;
        this.secondaryPath = secondaryPath;
        this.label = directoryLabel;
        this.category = category;
        // TextUtils.isEmpty treats null and "" alike, so neither adds an entry to the list.
        if (!TextUtils.isEmpty(primaryPath)) {
            this.primaryFiles.add(primaryPath);
        }
        if (!TextUtils.isEmpty(secondaryPath)) {
            this.secondaryFiles.add(secondaryPath);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Merges into the existing map; a key already present takes the new value, and a null map
     * throws NullPointerException.
     */
    public void putParams(HashMap<String, String> params) {
        this.params.putAll(params);
    }

    public void putParam(String name, String value) {
        params.put(name, value);
    }

    public void putObjectExtra(String key, Object object) {
        objectExtras.put(key, object);
    }

    public void putTag(String tag, String label) {
        tags.put(tag, label);
    }

    public String getOutputPath() {
        return outputPath;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    public int getCategory() {
        return category;
    }

    public @NonNull
    HashMap<String, Object> getObjectExtras() {
        return objectExtras;
    }

    public @NonNull
    Map<String, String> getTags() {
        return tags;
    }

    public String getLabel() {
        return label;
    }

    public String getPrimaryPath() {
        return primaryPath;
    }

    /**
     * Returns the live list, so caller edits change this object, and a later setPrimaryPath
     * discards them.
     */
    public List<String> getPrimaryFiles() {
        return primaryFiles;
    }

    public RequestOptions2 getUploadResult() {
        return uploadResult;
    }

    public String getSecondaryPath() {
        return secondaryPath;
    }

    public List<String> getSecondaryFiles() {
        return secondaryFiles;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public String getTitle() {
        return title;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Clearing first keeps the list to at most one entry: with the list ["x", "y"],
     * setPrimaryPath("a.jpg") leaves ["a.jpg"], while setPrimaryPath("") leaves [] and primaryPath
     * "".
     */
    public void setPrimaryPath(String path) {
        this.primaryPath = path;
        this.primaryFiles.clear();
        if (!TextUtils.isEmpty(primaryPath)) {
            this.primaryFiles.add(primaryPath);
        }
    }

    public void setUploadResult(RequestOptions2 uploadResult) {
        this.uploadResult = uploadResult;
    }

    /**
     * Same clear-then-add rule as setPrimaryPath, applied to the secondary path and its list.
     */
    public void setSecondaryPath(String path) {
        this.secondaryPath = path;
        this.secondaryFiles.clear();
        if (!TextUtils.isEmpty(secondaryPath)) {
            this.secondaryFiles.add(secondaryPath);
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    /**
     * Title, subtitle, primaryPath and secondaryPath stay null here; the paths are appended in
     * order with duplicates kept, and a null list leaves primaryFiles empty.
     */
    public PaperInfo(String label, int category, List<String> paths) {
        this.primaryFiles = new ArrayList<>();
        this.secondaryFiles = new ArrayList<>();
        this.label = label;
        this.category = category;
        if (paths != null) {
            this.primaryFiles.addAll(paths);
        }
    }

    /**
     * Every reference field except the lists and maps is null and category is 0 until setters run.
     */
    public PaperInfo() {
        this.primaryFiles = new ArrayList<>();
        this.secondaryFiles = new ArrayList<>();
    }
}
