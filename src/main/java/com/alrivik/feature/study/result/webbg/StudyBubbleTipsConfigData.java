/*
 * Serializable configuration for one bubble tip: its text, left icon and icon size, position, show
 * time, and the jump fields inherited from BaseJumpConfigData. The setters return this, so a tip
 * can be built in one chained expression. The fields are public and are also read directly; for
 * example, BubbleTipsRunnable reads position and content.
 */
package com.alrivik.feature.study.result.webbg;

import java.io.Serializable;

public class StudyBubbleTipsConfigData extends BaseJumpConfigData implements Serializable {

    /**
     * 气泡左边图片的宽
     */
    public int leftIconWidth;

    /**
     * 气泡左边图片的高
     */
    public int leftIconHeight;

    /**
     * 图片
     */
    public String leftIcon;

    /**
     * 气泡内容
     */
    public String content;
    /**
     * BubbleTipsRunnable uses this to look up the bottom bar's config id when it reports a click.
     */
    public int position;
    public long showTime;

    public int getPosition() {
        return position;
    }

    public long getShowTime() {
        return showTime;
    }

    public int getLeftIconWidth() {
        return leftIconWidth;
    }

    public int getLeftIconHeight() {
        return leftIconHeight;
    }

    public String getLeftIcon() {
        return leftIcon;
    }

    public String getContent() {
        return content;
    }

    /**
     * jumpUrl, jsFunction and jsParams are declared in BaseJumpConfigData; these accessors and the
     * matching setters read and change the inherited fields.
     */
    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJsFunction() {
        return jsFunction;
    }

    public String getJsParams() {
        return jsParams;
    }

    public StudyBubbleTipsConfigData setLeftIconWidth(int leftIconWidth) {
        this.leftIconWidth = leftIconWidth;
        return this;
    }

    public StudyBubbleTipsConfigData setLeftIconHeight(int leftIconHeight) {
        this.leftIconHeight = leftIconHeight;
        return this;
    }

    public StudyBubbleTipsConfigData setLeftIcon(String leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    public StudyBubbleTipsConfigData setContent(String content) {
        this.content = content;
        return this;
    }

    public StudyBubbleTipsConfigData setPosition(int position) {
        this.position = position;
        return this;
    }

    public StudyBubbleTipsConfigData setShowTime(long showTime) {
        this.showTime = showTime;
        return this;
    }

    /**
     * Chaining example: new StudyBubbleTipsConfigData().setContent(text).setPosition(2) builds a
     * tip at position 2.
     */
    public StudyBubbleTipsConfigData setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        return this;
    }

    public StudyBubbleTipsConfigData setJsFunction(String jsFunction) {
        this.jsFunction = jsFunction;
        return this;
    }

    public StudyBubbleTipsConfigData setJsParams(String jsParams) {
        this.jsParams = jsParams;
        return this;
    }
}
