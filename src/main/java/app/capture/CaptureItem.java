/*
 * Holds the state of one captured page: its file and preview images, a source path, crop corners,
 * rotation, capture mode, status flags, an output path, a linked PaperNodeTask and a map of string
 * extras. Each constructor gives the item an itemId from a counter shared by all instances and a
 * taskId from PaperNodeTask.generateTaskId(); every other field is filled in later through
 * setters. getSource, getImage and getCorrectedImage are other names for existing getters and
 * return the same fields.
 */
package app.capture;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CaptureItem {

    private String taskId;
    private int index;

    /**
     * Starts true, so a new item counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    /**
     * Shared by every instance in the process; incrementAndGet makes ids start at 1 and stay
     * distinct even when items are built on several threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Set once in each constructor from idCounter and never changed afterwards; toString prints it
     * as mId.
     */
    private int itemId;
    private int rotation;
    private boolean flagged;
    private boolean processed;
    /** True while the item's image is still being processed (VqaProcessNode clears it when its image is set). */
    private boolean processing;

    /**
     * Null until setCorners is called, because neither constructor sets it.
     */
    private Quad corners;
    private String sourcePath;

    private CAPTURE_MODE captureMode;

    private ScanSource fileImage;

    private ScanSource previewImage;
    private String outputPath;

    private TakePicPreviewView.AnimationType animationType;
    private PaperNodeTask paperNodeTask;

    /**
     * Never null: it is created with the field, and putExtras merges into it instead of replacing
     * it.
     */
    private HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Used when the image file is known at creation; sourcePath stays null here.
     */
    public CaptureItem(ScanSource fileImage, int index) {
        this.fileImage = fileImage;
        this.itemId = idCounter.incrementAndGet();
        this.index = index;
        this.taskId = PaperNodeTask.generateTaskId();
    }

    /**
     * With this constructor, fileImage stays null and index stays 0 until their setters run, so
     * callers of getFileImage must handle null.
     */
    public CaptureItem(String sourcePath){
        this.itemId = idCounter.incrementAndGet();
        this.sourcePath = sourcePath;
        this.taskId = PaperNodeTask.generateTaskId();
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * putAll copies entries into the existing map, so a key already present is overwritten by the
     * new value; a null map throws NullPointerException.
     */
    public void putExtras(HashMap<String, String> map) {
        extraParams.putAll(map);
    }

    public CAPTURE_MODE getCaptureMode() {
        return captureMode;
    }

    public int getRotation() {
        return rotation;
    }

    public Quad getCorners() {
        return corners;
    }

    public ScanSource getFileImage() {
        return fileImage;
    }

    /** The captured image file (getFileImage); BookSplitHelper's name. */
    public ScanSource getSource() {
        return getFileImage();
    }

    /** The captured image file (getFileImage); the image picker's name. */
    public ScanSource getImage() {
        return getFileImage();
    }

    /** The corrected (cropped) preview image, preferred over the file image for thumbnails. GUESS. */
    public ScanSource getCorrectedImage() {
        return getPreviewImage();
    }

    public TakePicPreviewView.AnimationType getAnimationType() {
        return animationType;
    }

    public int getIndex() {
        return index;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public PaperNodeTask getPaperNodeTask() {
        return paperNodeTask;
    }

    public ScanSource getPreviewImage() {
        return previewImage;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes alter this item's extras.
     */
    public HashMap<String, String> getExtras() {
        return extraParams;
    }

    public void setCaptureMode(CAPTURE_MODE captureMode) {
        this.captureMode = captureMode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCorners(Quad corners) {
        this.corners = corners;
    }

    /** Set once the scan task has reported the item's detected corners back (MultiTakePicController). */
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setAnimationType(TakePicPreviewView.AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileImage(ScanSource fileImage) {
        this.fileImage = fileImage;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setPaperNodeTask(PaperNodeTask paperNodeTask) {
        this.paperNodeTask = paperNodeTask;
    }

    public void setPreviewImage(ScanSource previewImage) {
        this.previewImage = previewImage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    @Override
    public String toString() {
        // Reads the path field directly and writes "null" for an unset image, so logging an item
        // with no images does not throw; a fresh path-built item prints
        // "mId:3,index:0,mFileImage:null,mPreviewImage:null" when it is the third item created.
        return "mId:" + itemId +
                ",index:" + index +
                ",mFileImage:" + (fileImage != null ? fileImage.path : "null") +
                ",mPreviewImage:" + (previewImage != null ? previewImage.path : "null");
    }
}
