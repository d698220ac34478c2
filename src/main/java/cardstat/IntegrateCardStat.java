package cardstat;

import android.text.TextUtils;

import com.alrivik.business.channel.ChannelTraceHelper;
import com.alrivik.feature.integration.calveren.CalveRenConfig;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

import java.util.HashMap;
import java.util.Map;

import app.util5.StringUtils2;

import app.cms.CmsUtil;

public class IntegrateCardStat {
    private static Map<String, Object> buildParams(CalveRenCommonCmsData cmsData) {
        Map<String, Object> paramMap = new HashMap<>();
        if (cmsData != null) {
            paramMap.put("", cmsData.cardType);
            paramMap.put("", cmsData.cardId);
            paramMap.put("", String.valueOf(cmsData.taskId));
        }
        return paramMap;
    }

    public static void reportCmsParse(String curSpanName, boolean hadNextSpan, boolean isSuccess, String errorMsg) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("", isSuccess ? 1 : 0);
        if (StringUtils2.isNotBlank(errorMsg)) {
            paramMap.put("", errorMsg);
        }

        if (TextUtils.equals("cms_parse_result", curSpanName)) {
            String nextSpanName = hadNextSpan ? "add_preset_task" : "";
            ChannelTraceHelper.createCurAndNextSpan("cms_parse_result", nextSpanName, paramMap, hadNextSpan);
        } else if (TextUtils.equals("parse_integrate_card", curSpanName)) {
            String nextSpanName = hadNextSpan ? "add_integrate_card_task" : "";
            ChannelTraceHelper.createCurAndNextSpan("parse_integrate_card", nextSpanName, paramMap, hadNextSpan);
        }
    }

    public static void reportBeforeCardStyle(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        if (dataSourceType != CalveRenConfig.DataSourceType.BU_WANG && !CmsUtil.getBoolean("cms_integrate_card_cms_trace_switch", false)) {
            return;
        }
        Map<String, Object> paramMap = buildParams(cmsData);
        String type = dataSourceType.getDesc();
        paramMap.put("", type);
        ChannelTraceHelper.getCurSpanAndCreateNextSpan("add_integrate_card_task", "before_get_card_style", paramMap, true);
    }

    public static void reportCardTaskShow(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        if (dataSourceType != CalveRenConfig.DataSourceType.BU_WANG && !CmsUtil.getBoolean("cms_integrate_card_cms_trace_switch", false)) {
            return;
        }
        Map<String, Object> paramMap = buildParams(cmsData);
        String type = dataSourceType.getDesc();
        paramMap.put("", type);
        ChannelTraceHelper.getCurSpanAndCreateNextSpan("add_card_task_show", "c_integrate_f_success", paramMap, true);
    }

    public static void reportCardClick(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        Map<String, Object> paramMap = buildParams(cmsData);
        String type = dataSourceType.getDesc();
        paramMap.put("", type);
        ChannelTraceHelper.createCurAndNextSpan("integrate_card_click", null, paramMap, true);
    }

    public static void reportCardClose(CalveRenCommonCmsData cmsData, String closeType, CalveRenConfig.DataSourceType dataSourceType) {
        Map<String, Object> paramMap = buildParams(cmsData);
        if (closeType == null) {
            closeType = "";
        }
        paramMap.put("", closeType);
        paramMap.put("", dataSourceType.getDesc());
        ChannelTraceHelper.createCurAndNextSpan("integrate_card_close", null, paramMap, true);
    }

    public static void reportCardCms(CalveRenCommonCmsData cmsData, String isAdd, boolean isReplace) {
        if (!CmsUtil.getBoolean("cms_integrate_card_cms_trace_switch", false)) {
            return;
        }
        Map<String, Object> paramMap = buildParams(cmsData);
        paramMap.put("", isAdd);
        paramMap.put("", isReplace ? "1" : "0");
        boolean isAddCard = TextUtils.equals(isAdd, "1");
        String nextSpanName = isAddCard ? "add_integrate_card_task" : "";
        ChannelTraceHelper.createCurAndNextSpan("integrate_card_cms", nextSpanName, paramMap, true);
    }

    public static void reportCardShowSuccess(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        if (dataSourceType != CalveRenConfig.DataSourceType.BU_WANG && !CmsUtil.getBoolean("cms_integrate_card_cms_trace_switch", false)) {
            return;
        }
        Map<String, Object> paramMap = buildParams(cmsData);
        String type = dataSourceType.getDesc();
        paramMap.put("", type);
        ChannelTraceHelper.getCurSpanAndCreateNextSpan("c_integrate_f_success", "integrate_card_show", paramMap, true);
    }

    public static void reportCardShow(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        if (dataSourceType != CalveRenConfig.DataSourceType.BU_WANG && !CmsUtil.getBoolean("cms_integrate_card_cms_trace_switch", false)) {
            return;
        }
        Map<String, Object> paramMap = buildParams(cmsData);
        String type = dataSourceType.getDesc();
        paramMap.put("", type);
        ChannelTraceHelper.getCurSpanAndCreateNextSpan("integrate_card_show", null, paramMap, true);
    }

    public static void reportBeforeCardShow(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        if (dataSourceType != CalveRenConfig.DataSourceType.BU_WANG && !CmsUtil.getBoolean("cms_integrate_card_cms_trace_switch", false)) {
            return;
        }
        Map<String, Object> paramMap = buildParams(cmsData);
        String type = dataSourceType.getDesc();
        paramMap.put("", type);
        ChannelTraceHelper.getCurSpanAndCreateNextSpan("before_get_card_style", "add_card_task_show", paramMap, true);
    }

    public static void reportParse(String curSpanName, boolean hadNextSpan, boolean isSuccess, String errorMsg) {
        reportCmsParse(curSpanName, hadNextSpan, isSuccess, errorMsg);
    }

    public static void reportEntry(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        reportBeforeCardStyle(cmsData, dataSourceType);
    }

    public static void reportClose(CalveRenCommonCmsData cmsData, String closeType, CalveRenConfig.DataSourceType dataSourceType) {
        reportCardClose(cmsData, closeType, dataSourceType);
    }

    public static void reportDataSource(CalveRenCommonCmsData cmsData, String isAdd, boolean isReplace) {
        reportCardCms(cmsData, isAdd, isReplace);
    }

    public static void reportShowStart(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        reportBeforeCardShow(cmsData, dataSourceType);
    }

    public static void reportRenderStart(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        reportCardTaskShow(cmsData, dataSourceType);
    }

    public static void reportRenderEnd(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        reportCardShowSuccess(cmsData, dataSourceType);
    }

    public static void reportShow(CalveRenCommonCmsData cmsData, CalveRenConfig.DataSourceType dataSourceType) {
        reportCardShow(cmsData, dataSourceType);
    }

    public static void statResult(String curSpanName, boolean hadNextSpan, boolean isSuccess, String errorMsg) {
        reportCmsParse(curSpanName, hadNextSpan, isSuccess, errorMsg);
    }
}
