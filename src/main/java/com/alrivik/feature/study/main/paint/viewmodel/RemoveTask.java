package com.alrivik.feature.study.main.paint.viewmodel;

import java.util.Map;
import java.util.Set;

import mask.MaskInfo;
import result.TaskResult;
import app.scan3.PaperPathCollection;

/**
 * One removal run on an image with the tool used. result, labels and outputs stay null until their
 * setters are called, so readers must handle null.
 */
public class RemoveTask {
    public String taskId;
    public String imagePath;
    public String toolType;
    public String resultPath;
    public String maskPath;
    private TaskResult result;
    private Set<String> labels;
    /**
     * Outputs are keyed by tool type string, matching the values held in PaintViewModel's tool
     * type LiveData.
     */
    private Map<String, PaperPathCollection> outputs;
    private boolean consumed;
    public boolean flagged;
    private MaskInfo maskRecord;
    private boolean human;
    private boolean autoTask;

    public RemoveTask(String taskId, String imagePath, String toolType, String resultPath, String maskPath) {
        this.taskId = taskId;
        this.imagePath = imagePath;
        this.toolType = toolType;
        this.resultPath = resultPath;
        this.maskPath = maskPath;
    }

    public TaskResult getResult() {
        return result;
    }

    public Set<String> getLabels() {
        return labels;
    }

    /** The result's region keys the mask is drawn for (the labels), as the windows pass them to applyMaskResult. */
    public Set<String> getResultKey() {
        return labels;
    }

    public Map<String, PaperPathCollection> getOutputs() {
        return outputs;
    }

    public boolean getConsumed() {
        return consumed;
    }

    public void setConsumed(boolean isConsumed) {
        consumed = isConsumed;
    }

    public void setResult(TaskResult result) {
        this.result = result;
    }

    /** Same as setResult: the re-encoded masks replace the task's result. */
    public void setResultInfo(TaskResult resultInfo) {
        setResult(resultInfo);
    }

    /**
     * Returns this so the call can be chained. The set is stored by reference, not copied.
     */
    public RemoveTask setLabels(Set<String> labels) {
        this.labels = labels;
        return this;
    }

    public void setOutputs(Map<String, PaperPathCollection> outputs) {
        this.outputs = outputs;
    }

    // The remover presenter names the constructor's fields by what they hold: the result's cache id
    // and url, the tool, and the cache id and url of the image the tool was applied to.
    public String getCacheId() {
        return taskId;
    }

    public void setCacheId(String cacheId) {
        taskId = cacheId;
    }

    public String getUrl() {
        return imagePath;
    }

    public void setUrl(String url) {
        imagePath = url;
    }

    public String getTool() {
        return toolType;
    }

    public String getOriginCacheId() {
        return resultPath;
    }

    public String getOriginUrl() {
        return maskPath;
    }

    /** The detected regions, keyed by tool type (the outputs). */
    public Map<String, PaperPathCollection> getRegions() {
        return outputs;
    }

    public void setRegions(Map<String, PaperPathCollection> regions) {
        outputs = regions;
    }

    /** The tool types already applied (the labels). */
    public Set<String> getAppliedTypes() {
        return labels;
    }

    public void setAppliedTypes(Set<String> appliedTypes) {
        labels = appliedTypes;
    }

    public MaskInfo getMaskRecord() {
        return maskRecord;
    }

    public void setMaskRecord(MaskInfo maskRecord) {
        this.maskRecord = maskRecord;
    }

    public boolean isHuman() {
        return human;
    }

    public void setHuman(boolean human) {
        this.human = human;
    }

    public boolean isAutoTask() {
        return autoTask;
    }

    public void setAutoTask(boolean autoTask) {
        this.autoTask = autoTask;
    }
}
