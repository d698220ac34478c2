/*
 * Builds a multi-line debug report about the function card. It lists which card task ids were
 * consumed, the current task, and whether that task's card is inside its display window. It also
 * lists the task ids and day settings currently delivered by the bw channel and by CMS. Each
 * getValue call reads everything fresh from CalveRenController's data store, ActivationManager,
 * CalveRenCmsReader, preferences and FunctionCardManager.
 */
package com.alrivik.feature.setting.developer.customize;

import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.channel.ActivationManager;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import app.context2.AppContextHolder;
import app.calveren.FunctionCardManager;
import app.obmedor.CalveRenCmsReader;
import app.prefs2.PrefsUtil;
import calveren.CalveRenController;
import calveren.fatigue.CalveRenFatigueManager;
import devsetting.DevSettingValue;

class CardDataSetting implements DevSettingValue {
    @Override
    public Object getValue() {
        StringBuilder sb = new StringBuilder();
        // Without the data store nothing is appended, so the report is an empty string.
        CalveRenFatigueManager dataStore = CalveRenController.getInstance().getDataStore();
        if (dataStore != null) {
            long bwTaskId;
            boolean showing;
            int shownDays;
            // The bw task id comes from the first entry of the new_function_card multi-data list,
            // and is 0 when that list is null or empty.
            CMSData cmsMultiData = ActivationManager.getInstance().getCmsMultiData("new_function_card", CalveRenCommonCmsData.class, false);
            if (cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
                bwTaskId = ((CalveRenCommonCmsData) cmsMultiData.getBizDataList().get(0)).taskId;
            } else {
                bwTaskId = 0;
            }
            CalveRenCommonCmsData cardCommonCmsData = CalveRenCmsReader.getCardCommonCmsData();
            if (cardCommonCmsData != null) {
                // The card shows while startActiveDay <= star day < startActiveDay + activeDays;
                // for example, start 3 with 5 active days shows on star days 3 to 7.
                if (cardCommonCmsData.startActiveDay > dataStore.getStarDay() || cardCommonCmsData.startActiveDay + cardCommonCmsData.activeDays <= dataStore.getStarDay()) {
                    showing = false;
                } else {
                    showing = true;
                }
                // Shown days count the current day: start 3 at star day 5 gives 5 - 3 + 1 = 3;
                // after the window, at star day 9, it is the full 5; before the start it is 0.
                if (showing) {
                    shownDays = (dataStore.getStarDay() - cardCommonCmsData.startActiveDay) + 1;
                } else if (cardCommonCmsData.startActiveDay <= dataStore.getStarDay()) {
                    shownDays = cardCommonCmsData.activeDays;
                } else {
                    shownDays = 0;
                }
            } else {
                // Without common CMS card data the card counts as not showing, with 0 days.
                showing = false;
                shownDays = 0;
            }
            sb.append("消费过的卡片任务id：");
            sb.append(PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "35EE165A0EA33802DA2FC63D6CE7DDAE", ""));
            sb.append("\n");
            sb.append("消费过的依赖登录态的卡片任务id：");
            sb.append(PrefsUtil.getStringIn(AppContextHolder.getContext(), "839741E580CC4DA1", "AADB9BAFC0573864D1DB1D4158E6D134", ""));
            sb.append("\n");
            sb.append("当前任务的卡片任务id：");
            sb.append(dataStore.getTaskId());
            sb.append("\n");
            sb.append("当前任务的卡片数据来源：" + (dataStore.isBwTask() ? "布网" : "CMS"));
            sb.append("\n");
            sb.append("当前任务是否展示卡片：");
            sb.append(showing);
            sb.append("\n");
            sb.append("当前任务卡片已展示天数：");
            sb.append(shownDays);
            sb.append("\n");
            sb.append("\n");
            sb.append("-------以下为当前下发的卡片布网数据--------\n");
            sb.append("当前下发的布网卡片任务id：");
            sb.append(bwTaskId);
            sb.append("\n");
            sb.append("\n");
            sb.append("-------以下为当前下发的卡片cms数据--------\n");
            sb.append("当前下发的cms卡片任务id：");
            // Each CMS field falls back to 0 when FunctionCardManager has no card data.
            sb.append(FunctionCardManager.getInstance().getCardData() != null ? FunctionCardManager.getInstance().getCardData().taskId : 0);
            sb.append("\n");
            sb.append("当前cms配置的卡片开始天（按启动天算）：");
            sb.append(FunctionCardManager.getInstance().getCardData() != null ? FunctionCardManager.getInstance().getCardData().startActiveDay : 0);
            sb.append("\n");
            sb.append("当前cms配置的卡片允许展示天数：");
            sb.append(FunctionCardManager.getInstance().getCardData() != null ? FunctionCardManager.getInstance().getCardData().activeDays : 0);
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public void setValue(Object obj) {
        String str = (String) obj;
    }
}
