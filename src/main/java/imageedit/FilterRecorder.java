package imageedit;

import android.text.TextUtils;

import app.imagecache.SignSource;

/**
 * One image of an edit session: the original file it was made from, the file holding its current
 * (processed) pixels, the grade detected for it and its extras. Its id is the original path, so
 * caches keyed by the original path find it again.
 */
public class FilterRecorder extends SignSource {
    private String path;
    private String grade;

    public FilterRecorder(String originalPath) {
        super(originalPath);
    }

    public String getOriginalPath() {
        return getSource();
    }

    /**
     * The file with the current pixels; the original file until a processed one is set.
     */
    public String getPath() {
        return TextUtils.isEmpty(path) ? getSource() : path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImagePath() {
        return getPath();
    }

    public String getFilePath() {
        return getPath();
    }

    public String getId() {
        return getSource();
    }

    public String getKey() {
        return getId();
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
