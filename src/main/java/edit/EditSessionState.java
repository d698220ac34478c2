/*
 * Mutable state shared across one edit session. Only the pipeline is fixed at construction and
 * marked non-null. Bitmap, modes, paths, URLs and name start null, and the cropped and saved flags
 * start false until set. Nothing here is synchronized, so callers on different threads coordinate
 * access themselves.
 */
package edit;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.qieditorui.QIEditUIMode;

import java.util.List;

public class EditSessionState {

    /**
     * Receiver for the EditResult. getPipeline returns this same instance, so every holder of the
     * state shares one receiver.
     */
    private final ValueCallback2<EditResult> pipeline;
    private Bitmap bitmap;
    /**
     * The list is stored and returned by reference, so changes made through it are visible to
     * every holder.
     */
    private List<QIEditUIMode> modes;

    /**
     * Original and cache paths are kept separately and nothing here links them.
     */
    private String originalPath;
    private String cachePath;
    private boolean cropped = false;
    private boolean saved = false;
    private String resultUrl;
    private String shareUrl;
    private String name;

    public EditSessionState(@NonNull ValueCallback2<EditResult> pipeline) {
        this.pipeline = pipeline;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ValueCallback2<EditResult> getPipeline() {
        return pipeline;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getName() {
        return name;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public List<QIEditUIMode> getModes() {
        return modes;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isCropped() {
        return cropped;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setModes(List<QIEditUIMode> modes) {
        this.modes = modes;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }
}
