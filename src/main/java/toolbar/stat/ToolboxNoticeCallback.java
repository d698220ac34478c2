/*
 * Gathers page details for a toolbar button event and sends them with the event given at
 * construction. onReceiveValue reports only for web or search-web windows, and any other window
 * produces nothing. The fields come from the button, entry and plate names passed in, and from
 * shared singletons for sniff style, picture detection, login and the no-image setting. A notice
 * type is added only for the picture and extract-content sniff styles.
 */
package toolbar.stat;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import app.prefs2.PrefsUtil;
import app.stat4.StatEvent;

import app.sniffer.ResourceSniffer;

import readmodel.cms.ReadModelPelreTo;

import settings.SettingsManager;

import toolbox.sniff.ToolboxMsgManager;

// 工具栏数据采集回调方法
public final class ToolboxNoticeCallback implements ValueCallback {
    public final String button;
    public final String entry;
    public final String plate;
    public final StatEvent statEvent;

    public ToolboxNoticeCallback(String buttonName, String entryName, String plateName, StatEvent statEvent2) {
        button = buttonName;
        entry = entryName;
        plate = plateName;
        statEvent = statEvent2;
    }

    // 带页面返回参数的回调方法，在统计前需要回调获取页面的参数
    public final void onReceiveValue(final Object object) {
                // Null and non-web windows fail both instanceof checks, so no event is sent for
                // them.
                AbsWindow absWindow = (AbsWindow) object;
                if ((absWindow instanceof WebWindow) || (absWindow instanceof BaseSearchWebWindow)) {
                    HashMap<String, String> hashMap2 = new HashMap<>();
                    String buttonName = button;
                    hashMap2.put("button", buttonName);
                    hashMap2.put("title", absWindow.getTitle());
                    hashMap2.put("url", absWindow.getUrl());
                    hashMap2.put("entry", entry);
                    hashMap2.put("plate", plate);
                    hashMap2.put("state", ToolboxMsgManager.getInstance().getSniffStyle().getStateStr());
                    hashMap2.put("novel_tips", "0");
                    hashMap2.put("pic_viewer_tips", ResourceSniffer.getInstance().hasPictures(absWindow) ? "1" : "0");
                    hashMap2.put("login_state", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
                    if (TextUtils.equals(buttonName, "nopic_mode")) {
                        hashMap2.put("nopic_state", SettingsManager.getInstance().getBoolean("setting_enable_smart_no_image", false) ? "0" : "1");
                    } else {
                        hashMap2.put("nopic_state", SettingsManager.getInstance().getBoolean("setting_enable_smart_no_image", false) ? "1" : "0");
                    }
                    // The value is "1" only when entry is exactly "toolkit". A null entry gives
                    // "0".
                    hashMap2.put("sniff_state", TextUtils.equals("toolkit", entry) ? "1" : "0");
                    if (ToolboxMsgManager.getInstance().getSniffStyle() == ToolboxSniffStyle.PICTURE_SNIFF) {
                        // The notice is "strong" when the sniffer finds pictures on the page and
                        // "weak" when it finds none.
                        hashMap2.put("toolbox_inside_notice_type", !ResourceSniffer.getInstance().hasPictures(absWindow) ? "weak" : "strong");
                        hashMap2.put("icon_notice_tool", "pic_viewer");
                    } else if (ToolboxMsgManager.getInstance().getSniffStyle() == ToolboxSniffStyle.EXTRACT_CONTENT_SNIFF) {
                        int type = 0;
                        // Type 1, sent as "weak", needs both read-model asset paths to be
                        // non-empty and the stored count, which defaults to 0, to be at least
                        // getWeakToolboxBannerTimes. Example: banner times 3 with a stored count
                        // of 3 gives "weak", and a stored count of 2 gives "strong". If either
                        // path is empty the result is always "strong".
                        if (TextUtils.isEmpty(ReadModelPelreTo.getInstance().getDataJsonPathOrEmpty()) || TextUtils.isEmpty(ReadModelPelreTo.getInstance().getLottieImagesPath())) {
                            type = 0;
                        } else {
                            int intValue = PrefsUtil.getInt("", 0);
                            if (ReadModelPelreTo.getInstance().getWeakToolboxBannerTimes() <= intValue) {
                                type = 1;
                            } else {
                                type = 0;
                            }
                        }
                        hashMap2.put("toolbox_inside_notice_type", type != 0 ? "weak" : "strong");
                        hashMap2.put("icon_notice_tool", "extract_content");
                    }
                    hashMap2.put("", "0");
                    hashMap2.put("", "0");
                    hashMap2.put("nopic_show", "0");
                    hashMap2.put("nopic_state", SettingsManager.getInstance().getBoolean("setting_enable_smart_no_image", false) ? "1" : "0");
                    // The event name and page come from the statEvent passed to the constructor.
                    StatAgent.trackEventWithMap(statEvent, hashMap2);
                }

    }
}
