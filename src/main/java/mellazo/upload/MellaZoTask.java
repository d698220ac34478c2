/*
 * Holds the mutable state of one upload task, filled in step by step through setters and read back
 * through getters. The derived members choose a material id or URL from the OSS callback response
 * and test the task id as a URL.
 */
package mellazo.upload;

import androidx.annotation.Nullable;

import app.util5.StringUtils2;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.ucweb.common.util.network.URLUtil;

public class MellaZoTask {
    private String taskId;
    private int retryCount;

    /**
     * Starts at 0; no other state values are defined here, they arrive only through setState.
     */
    private int state = 0;
    private int progress;
    private String errorMessage = null;
    private int pageIndex = 0;
    /**
     * resultUrl and thumbUrl start as empty strings, but their setters accept null as given.
     */
    private String resultUrl = "";
    private String thumbUrl = "";
    private AIOssCallbackResponse ossResponse = null;
    private MellaZoJumpData jumpData = null;
    /**
     * Starts empty, and getExtraInfo maps a later null back to an empty string.
     */
    private String extraInfo = "";
    /**
     * Unlike the URL fields it starts null.
     */
    private String ossPath;

    public MellaZoTask(String taskId) {
        this.taskId = taskId;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    /** Whether the task's picture is shown animated in the upload slot (GUESS: read by WelleVex2UploadWidget.refreshItems, no setter in the tree). */
    private boolean pictureAnim;

    public boolean getPictureAnim() {
        return pictureAnim;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public AIOssCallbackResponse getOssResponse() {
        return ossResponse;
    }

    @Nullable
    public MellaZoJumpData getJumpData() {
        return jumpData;
    }

    public String getExtraInfo() {
        // Returns an empty string instead of null, so callers need no null check.
        return extraInfo == null ? "" : extraInfo;
    }

    public String getOssPath() {
        return ossPath;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getProgress() {
        return progress;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getState() {
        return state;
    }

    public String resolveMaterialId() {
        // Uses ws_gid when StringUtils2.isNotBlank accepts it, otherwise material_id, which is
        // returned as is. Returns null when there is no response or no data.
        if (ossResponse != null && ossResponse.data != null) {
            return StringUtils2.isNotBlank(ossResponse.data.ws_gid) ? ossResponse.data.ws_gid : ossResponse.data.material_id;
        } else {
            return null;
        }
    }

    public String resolveMaterialUrl() {
        if (ossResponse != null && ossResponse.data != null) {
            // Prefers material_cdn_url when StringUtils2.isNotBlank accepts it, otherwise falls
            // back to material_url. Returns null without a response or its data.
            return StringUtils2.isNotBlank(ossResponse.data.material_cdn_url) ? ossResponse.data.material_cdn_url : ossResponse.data.material_url;
        } else {
            return null;
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isUrlInvalid() {
        // The task id itself is checked as a URL: true means URLUtil.isValidUrl rejects it.
        return !URLUtil.isValidUrl(taskId);
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setOssResponse(AIOssCallbackResponse ossResponse) {
        this.ossResponse = ossResponse;
    }

    public void setJumpData(MellaZoJumpData jumpData) {
        this.jumpData = jumpData;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    /**
     * Replacing the id after construction also changes what isUrlInvalid reports.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Stored as given with no range check.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setState(int state) {
        this.state = state;
    }
}
