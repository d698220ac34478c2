/*
 * Holds a response code together with a copy of selected fields from an AdStDataItem, for the
 * reporter to turn into event parameters. Instances come only from create, since the constructor
 * is private. After create returns, only getters touch the fields.
 */
package ad.strategy2;

import androidx.annotation.NonNull;

import com.belnotec.adversdk.strategy.impl.model.bean.AdStDataItem;

import java.util.List;

import braravel.StringUtil2;

public class CmsEventData {
    private String resCode;
    private String testId;
    private String dataId;
    private String appKey;
    private String cmsEvt;
    private String priority;

    private String testDataId;
    private String mid;

    private CmsEventData(String resCode) {
        this.resCode = resCode;
    }

    /**
     * Copies the item's fields as they are. Only the mid list is changed, into one string.
     */
    public static CmsEventData create(@NonNull String resCode, @NonNull AdStDataItem item) {
        CmsEventData data = new CmsEventData(resCode);
        data.testId = item.testId;
        data.dataId = item.dataId;
        data.appKey = item.appKey;
        data.cmsEvt = item.cmsEvt;
        data.priority = item.priority;
        data.testDataId = item.testDataId;

        List<String> midList = item.getMidList();

        // A null or empty list gives "". Otherwise each non-empty entry is followed by "@" after a
        // leading "@". For example, ["a", "", "b"] gives "@a@b@", and a list holding only empty
        // strings gives "@".
        if (midList == null || midList.size() == 0) {
            data.mid = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("@");
            for (String mid : midList) {
                if (StringUtil2.isNotEmpty(mid)) {
                    sb.append(mid).append("@");
                }
            }
            data.mid = sb.toString();
        }
        return data;
    }

    public String getTestDataId() {
        return testDataId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCmsEvt() {
        return cmsEvt;
    }

    public String getDataId() {
        return dataId;
    }

    public String getMid() {
        return mid;
    }

    public String getPriority() {
        return priority;
    }

    public String getResCode() {
        return resCode;
    }

    public String getTestId() {
        return testId;
    }
}
