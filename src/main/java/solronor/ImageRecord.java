package solronor;

import java.io.File;

/**
 * One stored image file of a recovery session: a row of the recovery file table (biz_type,
 * session_id, source_id, image_id, image_path, image_url). Callers name the same columns in several
 * ways, so the synonyms below read and write the same fields: title / module name = business type,
 * page id = source id, type = image id, path / file path / private path = image path, result type =
 * image url.
 */
public class ImageRecord {
    private String bizType;
    private String sessionId;
    private String sourceId;
    private String imageId;
    private String imagePath;
    private String imageUrl;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getTitle() {
        return getBizType();
    }

    public void setTitle(String title) {
        setBizType(title);
    }

    public String getModuleName() {
        return getBizType();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPageId() {
        return getSourceId();
    }

    public void setPageId(String pageId) {
        setSourceId(pageId);
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getType() {
        return getImageId();
    }

    public void setType(String type) {
        setImageId(type);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPath() {
        return getImagePath();
    }

    public void setPath(String path) {
        setImagePath(path);
    }

    public String getFilePath() {
        return getImagePath();
    }

    public void setFilePath(String filePath) {
        setImagePath(filePath);
    }

    /** The copy in the private recovery directory replaces the original path once made. */
    public void setPrivatePath(String privatePath) {
        setImagePath(privatePath);
    }

    /** File name of the image path, or null when there is no path. */
    public String getImageName() {
        return imagePath == null ? null : new File(imagePath).getName();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getResultType() {
        return getImageUrl();
    }

    public void setResultType(String resultType) {
        setImageUrl(resultType);
    }
}
