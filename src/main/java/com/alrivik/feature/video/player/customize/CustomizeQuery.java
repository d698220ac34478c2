/*
 * Identifies one registered control for visibility lookup: the status comes from the manipulator
 * name, the block from the block name, and the element from the configured element name.
 */
package com.alrivik.feature.video.player.customize;

public class CustomizeQuery {
    public String status;
    public String block;
    // 客户端提供的唯一控件名称（对应配置中的element）
    public String element;

    CustomizeQuery(String status, String block, int element_id, String element) {
        this.status = status;
        this.block = block;
        this.element = element;
    }
}
