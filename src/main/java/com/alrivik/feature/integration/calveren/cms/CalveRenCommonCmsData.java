package com.alrivik.feature.integration.calveren.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One integrate card as the CMS or the activation server delivers it: the task, its card template and
 * background, and the days, times and counts it may be shown.
 */
public class CalveRenCommonCmsData extends BaseCMSBizData {
    public long taskId;
    public String cardType;
    public String cardId;
    public String fileUrl;
    public String uBoxHardcodeTemplate;
    public String titleHardcodeImage;
    public String cardBackgroundType;
    public String cardBackgroundImage;
    public String cardBackgroundImageAdaptNight;
    public String itemLink;
    public String dependUserLogin;
    public int priority;
    public int fourRoundCardAspectRatio;
    public int startActiveDay;
    public int activeDays;
    public int displayCount;
    public String displayStartTime;
    public String displayEndTime;
    public long endTime;

    /** The priority as text, the form the fatigue record keeps it in. */
    public String getPriority() {
        return String.valueOf(priority);
    }

    /** Sets the priority from its text form (the CMS config's "priority"); text that is no number counts as 0. */
    public void setPriority(String priority) {
        int value = 0;
        if (priority != null) {
            try {
                value = Integer.parseInt(priority.trim());
            } catch (NumberFormatException e) {
                value = 0;
            }
        }
        this.priority = value;
    }
}
