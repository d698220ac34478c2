/*
 * Holds what one tip toast shows. Text and duration are fixed by the constructor. Data, priority,
 * the dismiss flag and rotation are set afterwards through chainable setters. Public fields carry
 * the action url, tab ids, type and a prefetch future, which other code reads and writes directly.
 */
package com.alrivik.feature.study.home.toast;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.google.common.util.concurrent.ListenableFuture;

public class TipsToastUIData {

    /**
     * Annotation holding the codes used by the type field: NORMAL is 0 and TiltDetect is 1.
     */
    public @interface Type {
        int NORMAL = 0;
        int TiltDetect = 1;
    }

    //tips内容
    private final String text;
    //tips气泡常驻时长
    private final long duration;
    //tips数据
    private Object data;
    //优先级
    private int priority = Integer.MAX_VALUE;
    //是否可以手动关闭
    private boolean dismissable;

    private boolean needRotate;

    private int rotation;
    //tips跳转地址
    public String actionUrl;
    //当前所在大 tab
    public NorsaNixID tabId;
    //当前所在小 tab
    public NorsaNixID subTabId;
    /**
     * The constructor does not set this field, so it stays 0, the NORMAL code, until assigned.
     */
    public @TipsToastUIData.Type
    int type;
    /**
     * 预下载任务
     */
    public ListenableFuture<TopicPrefetchManager.PrefetchOutcome> prefetchFuture;

    /**
     * The other fields keep their defaults: data null, priority Integer.MAX_VALUE, dismissable and
     * needRotate false, rotation 0.
     */
    public TipsToastUIData(String text, long duration) {
        this.text = text;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public Object getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public String getText() {
        return text;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    /**
     * Each setter returns this typed as TipsToastUIData, so a chain on a subclass such as
     * TextTipsToastUIData loses the subclass type.
     */
    public TipsToastUIData setData(Object data) {
        this.data = data;
        return this;
    }

    public TipsToastUIData setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public TipsToastUIData setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    /** Whether the tip is drawn turned to the screen orientation given by setRotation. */
    public TipsToastUIData setNeedRotate(boolean needRotate) {
        this.needRotate = needRotate;
        return this;
    }

    /** The screen orientation in degrees (0, 90, 180, 270) to turn the tip to. */
    public TipsToastUIData setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public boolean isNeedRotate() {
        return needRotate;
    }

    public int getRotation() {
        return rotation;
    }
}
