/*
 * Serializable draft record holding an id, a thumbnail file id that defaults to "0", and the
 * ContainerCommand with the draft's content, exposed through plain getters and setters.
 */
package com.veltatix.engine.draft.bean;

import com.veltatix.engine.operation.command.ContainerCommand;

import java.io.Serializable;

/**
 * Java serialization also writes effectContainer, which fails unless ContainerCommand and what it
 * references are serializable.
 */
public class Draft implements Serializable {

    /**
     *  草稿的id
     */
    private  String id;
    /**
     *
     * 文件 缩略图 id 0 为空
     */
    private String  fileId = "0";
    /**
     *  草稿的信息
     */
    private ContainerCommand effectContainer;

    public ContainerCommand getEffectContainer() {
        return effectContainer;
    }

    public String getFileId() {
        return fileId;
    }

    public String getId() {
        return id;
    }

    public void setEffectContainer(ContainerCommand effectContainer) {
        this.effectContainer = effectContainer;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setId(String id) {
        this.id = id;
    }


}
