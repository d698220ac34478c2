/*
 * Mutable holder for the context strings of one task: tab key, page source, category, rect mode
 * and scene. CropTaskManager fills one instance per task and stores it as the task's status.
 * JsResultNodeFactory reads rectMode or category from it to pick the entry tab.
 */
package app.scan.crop;

/**
 * 裁剪与识别上下文参数。
 * 用于承载任务侧的业务上下文（场景/页面/分类/识别 tab 等）。
 */
public class CropParams {

    /**
     * 识别 tab key（主类型标识）。
     * 用于选择检测模型。
     */
    private String taskKey;
    /**
     * 页面来源（主来源标识）。
     * 例如：edit / photo / shoot。
     */
    private String pageType;
    /**
     * 主分类（业务细分标识）。
     * 未设置 rectMode 时作为结果节点的 entry_tab。
     */
    private String category;
    /**
     * 矩形检测与扩展规则标识。
     * 设置后优先作为结果节点的 entry_tab。
     */
    private String rectMode;
    /**
     * 页面场景（结构化值）。
     */
    private String scene;

    /**
     * Each setter returns this so calls can be chained. No setter validates its argument, so null
     * or empty values are stored as given.
     */
    public CropParams setCategory(String category) {
        this.category = category;
        return this;
    }

    public CropParams setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public CropParams setRectMode(String rectMode) {
        this.rectMode = rectMode;
        return this;
    }

    public CropParams setScene(String scene) {
        this.scene = scene;
        return this;
    }

    public CropParams setTaskKey(String taskKey) {
        this.taskKey = taskKey;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public String getPageType() {
        return pageType;
    }

    public String getRectMode() {
        return rectMode;
    }

    public String getScene() {
        return scene;
    }

    public String getTaskKey() {
        return taskKey;
    }


}
