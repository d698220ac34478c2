package com.alrivik.feature.integration.calveren.cms;

/**
 * One integrate card as the CMS or the activation server delivers it: the task, its card template and
 * background, and the days, times and counts it may be shown.
 */
public class CalveRenCommonCmsData {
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
}
