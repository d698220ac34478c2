/*
 * Holds the recommendation values attached to a note item, each read from the snake-case key in
 * its @JSONField and exposed through a plain getter and setter. The ids and the session id are
 * kept as strings, and the type and strategy values as ints, which read 0 when their keys are
 * missing.
 */
package com.seltarel.data.note;

import com.alibaba.fastjson.annotation.JSONField;

public class Recommendation {
    @JSONField(name = "id")
    private String id; // 推荐ID
    @JSONField(name = "item_type")
    private int itemType; // 项目类型
    @JSONField(name = "original_id")
    private String originalId; // 原始ID
    /**
     * id and recoid are separate keys and are stored independently of each other.
     */
    @JSONField(name = "recoid")
    private String recoid; // 推荐ID
    /**
     * Stored as read; nothing in this class ties it to the lastSessionId that paging requests
     * send.
     */
    @JSONField(name = "session_id")
    private String sessionId; // 会话ID
    @JSONField(name = "strategy")
    private int strategy; // 策略
    @JSONField(name = "sub_item_type")
    private int subItemType; // 子项目类型

    public String getId() {
        return id;
    }

    public int getItemType() {
        return itemType;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getRecoid() {
        return recoid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getSubItemType() {
        return subItemType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public void setRecoid(String recoid) {
        this.recoid = recoid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setSubItemType(int subItemType) {
        this.subItemType = subItemType;
    }
}
