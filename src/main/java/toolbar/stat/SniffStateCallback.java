/*
 * The Boolean value is wrapped with the toolbar item in a ToolboxClickCallback and sent with
 * MSG_GET_CURRENT_WINDOW through EventDispatcher. The click statistic is therefore built only when
 * the window is delivered to that callback.
 */
package toolbar.stat;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.ToolbarItemView;

import message.EventDispatcher;
import message.MessageIds;

// 收到提取内容按钮是否可用后，获取当前窗口并上报工具箱点击
public final class SniffStateCallback implements ValueCallback {
    public final ToolbarItemView toolbarItem;

    public SniffStateCallback(ToolbarItemView toolbarItemView) {
        toolbarItem = toolbarItemView;
    }

    public final void onReceiveValue(final Object object) {
        // The cast throws ClassCastException for any value that is not a Boolean.
        Boolean bool = (Boolean) object;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new ToolboxClickCallback(toolbarItem, bool));
    }
}
