/*
 * Builds and sends the toolbox-button click event once the current window is delivered. The
 * window's title, URL and host are added only when a window is present. The other fields come from
 * the toolbar item, the extract flag captured at construction and the shared ToolboxMsgManager
 * sniff style.
 */
package toolbar.stat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import toolbox.sniff.ToolboxMsgManager;

//上报工具箱按钮点击统计
public final class ToolboxClickCallback implements ValueCallback {
    public final ToolbarItemView toolbarItem;
    /**
     * Captured from SniffStateCallback and unboxed when the event is built.
     */
    public final Boolean extractEnabled;

    public ToolboxClickCallback(ToolbarItemView toolbarItemView, Boolean bool) {
        toolbarItem = toolbarItemView;
        extractEnabled = bool;
    }

    public final void onReceiveValue(final Object object) {
        AbsWindow absWindow = (AbsWindow) object;
        // The event always names the external-web page and the toolbar SPM section, whatever
        // window is passed.
        StatEvent e = StatEvent.create("Page_external_web", "toolbox_button_click", SpmUtils.withPrefixAndTwoParts("", "toolbar", "toolbox_button"), "toolbar");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("protect_show", toolbarItem.isProtectShown() ? "1" : "0");
        if (absWindow != null) {
            hashMap.put("title", absWindow.getTitle());
            hashMap.put("url", absWindow.getUrl());
            // The host is parsed from the same URL that fills the "url" field.
            hashMap.put("host", URLUtil.getHost(absWindow.getUrl()));
        }
        hashMap.put("extract_content_button_enable", extractEnabled.booleanValue() ? "1" : "0");
        hashMap.put("state", ToolboxMsgManager.getInstance().getSniffStyle().getStateStr());
        // Only the extract-content and picture sniff styles set icon_notice_tool. Any other style
        // leaves the key absent from the map.
        if (ToolboxMsgManager.getInstance().getSniffStyle() == ToolboxSniffStyle.EXTRACT_CONTENT_SNIFF) {
            hashMap.put("icon_notice_tool", "extract_content");
        } else if (ToolboxMsgManager.getInstance().getSniffStyle() == ToolboxSniffStyle.PICTURE_SNIFF) {
            hashMap.put("icon_notice_tool", "pic_viewer");
        }
        // These fixed values are sent with every click.
        hashMap.put("nopic_show", "0");
        hashMap.put("", "0");
        hashMap.put("sgs_v2_new_sytle", "1");
        StatAgent.trackEventWithMap(e, hashMap);
    }
}
