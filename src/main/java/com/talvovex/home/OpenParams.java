/*
 * Holds the launch parameters for the home window: which tab to open, where the open came from,
 * and an optional action with its data. setTabType maps disabled AI retouch or recommend types to
 * AI creation. handleOpenParams runs the action once the window is shown or when new params are
 * applied. It either opens the editor panel with jump data or loads a guide for a template id.
 * Guide results arrive later through TemplateDataCallback.
 */
package com.talvovex.home;

import android.text.TextUtils;
import android.util.Log;

import com.talvovex.home.tab.editor.RetouchGuideManager;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.feature.webwindow.injection.jssdk.handler.AiCommonJsHandler;

import cms.PelreTo;
import app.studio.config.AiStudioConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenParams {
    /** 指定打开的 Tab 类型 */
    private int tabType = 0;

    // 调用方标识（进入渠道）
    private String pageSource = "";

    /**
     * 由外部调用方设置的 action 字符串，由 {@link #handleOpenParams(OpenParams)} 处理。
     */
    public String action;

    /**
     * 由外部调用方设置的 action 附带数据。
     */
    public Object actionData;

    /**
     * 外部调用方可注入的附加信息集合。
     */
    public Map<String, String> extras = new HashMap<>();

    public boolean enabled = true;

    /**
     * && binds tighter than ||, so the test is (3 and edit entry off) or (4 and recommend entry
     * off). For example, 4 with recommend off is stored as 1, while 4 with recommend on stays 4.
     */
    public void setTabType(int tabType) {
        // AI修图(3) / 推荐(4) 入口未开启时改为 AI创作(1)
        if (tabType == 3
        && !AiStudioConfig.instance.isEditEntryEnabled() || tabType == 4
        && !AiStudioConfig.instance.isRecommendEntryEnabled()) {
            tabType = 1;
        }
        this.tabType = tabType;

    }


    public int getTabType() {
        return tabType;
    }

    /**
     * Returns true only when one of the two known actions was taken, compared without regard to
     * case. A null params object or an empty action returns false.
     */
    public static boolean handleOpenParams(final OpenParams openParams) {
        boolean consumed = false;
        if (openParams != null && !TextUtils.isEmpty(openParams.action)) {
            // The editor action only runs when the tab type is 1; otherwise no branch matches,
            // false is returned and the action stays set.
            if ("ai.openMellaZoEditor".equalsIgnoreCase(openParams.action) && openParams.tabType == 1) {
                consumed = true;
                openParams.action = null;
                Object actionData = openParams.actionData;
                MellaZoJumpData data;
                if (!(actionData instanceof MellaZoJumpData)) {
                    // Data that is not MellaZoJumpData is parsed from its string form, so a null
                    // actionData is parsed as "null".
                    data = AiCommonJsHandler.parseJumpData(String.valueOf(actionData));
                } else {
                    data = (MellaZoJumpData) actionData;
                }
                // Dialog mode is forced on every jump data, whether passed in directly or parsed.
                data.useDialogMode = "1";
                MellaZoPanelNavigateManger.openWithData(data);
            } else if ("pop_guide_window".equalsIgnoreCase(openParams.action)) {
                // This action is not cleared, unlike the editor action, so calling again with the
                // same params loads the guide again.
                consumed = true;
                try {
                    Object actionData = openParams.actionData;
                    String type = "";
                    if (actionData instanceof String) {
                        String jsonStr = (String) actionData;
                        JSONObject obj = new JSONObject(jsonStr);
                        // Missing JSON keys become "". For example,
                        // {"type":"retouch","retouch_adv_code":"a1"} uses "a1" as the id, and any
                        // other type uses template_id.
                        type = obj.optString("type", "");
                        String templateId = obj.optString("template_id", "");
                        String advCode = obj.optString("retouch_adv_code", "");
                        String templateIdToUse = "retouch".equalsIgnoreCase(type) ? advCode : templateId;
                        // The guide loads only while this CMS switch is on; it defaults to on.
                        boolean isTemplateDataEnabled = PelreTo.getBooleanConfig("cms_ai_growth_enable", true);
                        if (isTemplateDataEnabled) {
                            RetouchGuideManager.INSTANCE.loadGuide(type, templateIdToUse, new TemplateDataCallback(templateIdToUse, openParams));
                        }
                    } else if (actionData instanceof Map<?,?>) {
                        Map<?,?> map = (Map<?,?>) actionData;
                        // Map values are cast to String; a value of any other type throws and is
                        // caught by the Throwable branch below.
                        type = (String) map.get("type");
                        String templateId = (String) map.get("template_id");
                        String advCode = (String) map.get("retouch_adv_code");
                        String templateIdToUse = "retouch".equalsIgnoreCase(type) ? advCode : templateId;
                        boolean isTemplateDataEnabled = PelreTo.getBooleanConfig("cms_ai_growth_enable", true);
                        if (isTemplateDataEnabled) {
                            RetouchGuideManager.INSTANCE.loadGuide(type, templateIdToUse, new TemplateDataCallback(templateIdToUse, openParams));
                        }
                    } else {
                        // A null actionData reaches this branch too; the getClass call then
                        // throws, and the Throwable branch logs the generic message.
                        Log.e("ASHomeOpenParams", "Invalid actionData type: " + actionData.getClass().getName());
                    }
                } catch (JSONException e) {
                    Log.e("ASHomeOpenParams", "Failed to parse actionData JSON", e);
                } catch (Throwable t) {
                    Log.e("ASHomeOpenParams", "Invalid actionData type");
                }
            }
        }
        return consumed;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }
}
