/*
 * Picks a model name from user conditions configured in CMS. getModelName fills the condition list
 * lazily from the CMS JSON, or adds one realtime default when no JSON is present. It then caches
 * the chosen condition: the first realtime one, otherwise the first non-realtime one. One shared
 * instance comes from UserConditionHolder.
 */
package app.cyvaria;

import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import collectionutil.CollectionUtils;
import app.util5.StringUtils2;

/**
 * @description 根据已获取的用户条件选择模型配置
 */
public class UserConditionSelector {
    private final List<UserCondition> conditions = new ArrayList();
    private UserCondition selected;

    UserConditionSelector(UserConditionArg ignore) {
    }

    /**
     * Returns the first condition in list order whose needRealtime matches, or null when the list
     * is empty or nothing matches.
     */
    private UserCondition findCondition(boolean needRealtime) {
        UserCondition condition = null;
        if (!CollectionUtils.isEmpty(this.conditions)) {
            Iterator iterator = this.conditions.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    UserCondition item = (UserCondition) iterator.next();
                    if (item.needRealtime == needRealtime) {
                        condition = item;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return condition;
    }

    /**
     * 从条件中选择模型
     */
    public String getModelName() {
        // Loading runs only while the list is empty, so a JSON that yields no usable items is read
        // again on the next call.
        if (CollectionUtils.isEmpty(this.conditions)) {
            String strJson = CMSService.getInstance().getDataConfigJson("cms_user_condition_lorverex");
            if (StringUtils2.isNotBlank(strJson)) {
                try {
                    JSONObject objectRoot = new JSONObject(strJson);
                    JSONArray items = objectRoot.optJSONArray("items");
                    int i = 0;
                    if (items != null && items.length() > 0) {
                        while (i < items.length()) {
                            JSONObject object = items.optJSONObject(i);
                            // Items with a blank model_name are skipped; need_realtime counts as
                            // true only when it equals 1, and a missing key reads as 0, so false.
                            String modelName = object.optString("model_name");
                            if (StringUtils2.isNotBlank(modelName)) {
                                UserCondition condition = new UserCondition();
                                condition.modelName = modelName;
                                condition.needRealtime = object.optInt("need_realtime") == 1;
                                object.toString();
                                this.conditions.add(condition);
                            }
                            i++;
                        }
                    }
                } catch (Throwable th) {
                }
            } else {
                UserCondition defaultSmartModel = new UserCondition();
                defaultSmartModel.modelName = "quark_lorverex_linear_r_std";
                defaultSmartModel.needRealtime = true;
                this.conditions.add(defaultSmartModel);
            }
        }
        // Example: items a with need_realtime 0 followed by b with 1 select b, while a alone
        // selects a. The choice is cached, so later calls return it without reloading.
        if (this.selected == null) {
            UserCondition condition2 = findCondition(true);
            if (condition2 == null) {
                condition2 = findCondition(false);
            }
            this.selected = condition2;
        }
        UserCondition selected2 = this.selected;
        if (selected2 != null) {
            return selected2.modelName;
        }
        return null;
    }

    static final class UserConditionHolder {
        private static final UserConditionSelector instance = new UserConditionSelector(null);

        static UserConditionSelector getInstance() {
            return instance;
        }
    }
}
