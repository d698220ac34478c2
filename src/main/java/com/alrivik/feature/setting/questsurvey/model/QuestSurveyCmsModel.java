package com.alrivik.feature.setting.questsurvey.model;

import com.uc.sdk.cms.CMSService;

import app.prefs2.PrefsUtil;

/**
 * The questionnaire entry of the settings page: its survey URL comes from CMS (loaded by an idle
 * start-up task); a click on the entry is remembered.
 */
public class QuestSurveyCmsModel {

    /** CMS resource code of the survey URL (name chosen here: the callers show none). */
    static final String CMS_KEY = "cms_quest_survey_url";
    static final String KEY_CLICKED = "quest_survey_clicked";

    private static volatile QuestSurveyCmsModel instance;

    private volatile String surveyUrl;

    public static QuestSurveyCmsModel getInstance() {
        if (instance == null) {
            synchronized (QuestSurveyCmsModel.class) {
                if (instance == null) {
                    instance = new QuestSurveyCmsModel();
                }
            }
        }
        return instance;
    }

    /** Reads the survey URL from CMS into the model. */
    public static void loadCmsData() {
        getInstance().surveyUrl = CMSService.getInstance().getParamConfig(CMS_KEY, null);
    }

    public String getSurveyUrl() {
        if (surveyUrl == null) {
            loadCmsData();
        }
        return surveyUrl;
    }

    public void markSurveyClicked() {
        PrefsUtil.putBoolean(KEY_CLICKED, true);
    }
}
