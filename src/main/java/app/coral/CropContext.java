package app.coral;

import com.uc.sdk.cms.CMSService;

/**
 * Coral task service addresses used by {@link CoralTaskModel}; a CMS key overrides each default.
 */
final class CropContext {

    private CropContext() {
    }

    // 珊瑚台任务列表查询
    static String getQueryTaskUrl() {
        return CMSService.getInstance().getParamConfig("cms_coral_task_query_url",
                "https://coral.api.example/api/task/query");
    }

    // 珊瑚台任务触发
    static String getTriggerTaskUrl() {
        return CMSService.getInstance().getParamConfig("cms_coral_task_trigger_url",
                "https://coral.api.example/api/task/trigger");
    }
}
