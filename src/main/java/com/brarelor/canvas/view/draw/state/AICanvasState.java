/*
 * Pairs a tool configuration with an edit type for the canvas. copyCanvasState builds a new state
 * whose config is a new AICanvasToolConfig filled from five fields of the current one. The edit
 * type is carried over by reference.
 */
package com.brarelor.canvas.view.draw.state;

import com.brarelor.canvas.AICanvasToolConfig;
import com.brarelor.canvas.AIStudioEditType;

/**
 * 画笔状态<br/>
 */
public class AICanvasState {

    /**
     * Starts as a new instance, so getConfig returns non-null unless setConfig is given null.
     */
    private AICanvasToolConfig config = new AICanvasToolConfig();//画笔配置
    private AIStudioEditType type;//状态类型

    public static AICanvasState create(AICanvasToolConfig config) {
        // setConfig returns this, so creation and assignment fit in one expression.
        return new AICanvasState().setConfig(config);
    }

    public AICanvasState copyCanvasState() {
        // 复制 config 对象
        AICanvasToolConfig copiedConfig = copyToolConfig();
        AICanvasState copy = create(copiedConfig);
        copy.setType(copyEditType());
        return copy;
    }

    /**
     * Returns the same reference; no new object is made.
     */
    public AIStudioEditType copyEditType() {
        return type;
    }

    /**
     * Only these five fields are transferred; any other state on the config is not carried into
     * the copy.
     */
    public AICanvasToolConfig copyToolConfig() {
        AICanvasToolConfig copiedConfig = new AICanvasToolConfig();
        // 复制每个字段
        copiedConfig.setToolId(this.config.getToolId());
        copiedConfig.setToolName(this.config.getToolName());
        copiedConfig.setToolIcon(this.config.getToolIcon());
        copiedConfig.setCurrentEditImage(this.config.getCurrentEditImage());
        copiedConfig.setToolConfig(this.config.getToolConfig());
        return copiedConfig;
    }

    public AICanvasToolConfig getConfig() {
        return config;
    }

    public AIStudioEditType getType() {
        return type;
    }

    public AICanvasState setConfig(AICanvasToolConfig config) {
        this.config = config;
        return this;
    }

    public void setType(AIStudioEditType type) {
        this.type = type;
    }
}
