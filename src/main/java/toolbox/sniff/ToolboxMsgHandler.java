package toolbox.sniff;

import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;

/**
 * 消息处理接口抽象
 */

public interface ToolboxMsgHandler {
    /**
     * 表示是否可以接受当前消息
     */
    boolean canHandle();

    //关闭当前消息
    void dismiss();

    /**
     * 消息处理
     */
    boolean onShow();

    /**
     * 获取消息优先级
     */
    int priority();

    /**
     * 是否立即强制执行
     */
    boolean isForceShow();

    /**
     * 工具栏状态，嗅探中或普通态
     *
     */
    ToolboxSniffStyle getSniffStyle();
}
