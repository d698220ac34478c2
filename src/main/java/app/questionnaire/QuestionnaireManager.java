package app.questionnaire;

import android.text.TextUtils;

import com.alrivik.feature.setting.model.questionnaire.CMSSettingQuestionData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

/**
 * Questionnaire entry of the setting page, configured through CMS: the entry is available while a
 * config with a questionnaire url exists.
 */
public class QuestionnaireManager {
    private static final String CMS_KEY = "cms_setting_questionnaire";

    private static final class InstanceHolder {
        static final QuestionnaireManager INSTANCE = new QuestionnaireManager();
    }

    public static QuestionnaireManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    QuestionnaireManager() {
    }

    /** First item of the CMS config, or null when there is none. */
    public CMSSettingQuestionData getData() {
        CMSData<CMSSettingQuestionData> cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, CMSSettingQuestionData.class);
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            return null;
        }
        return cmsData.getBizDataList().get(0);
    }

    public CMSSettingQuestionData getQuestionData() {
        return getData();
    }

    public boolean isAvailable() {
        CMSSettingQuestionData data = getData();
        return data != null && !TextUtils.isEmpty(data.questionnaireUrl);
    }

    public boolean isQuestionnaireEnabled() {
        return isAvailable();
    }
}
