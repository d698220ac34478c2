/*
 * Decides whether a U-token reflux item jumps directly, using rules from the CMS multi-data config
 * "cms_utoken_direct_jump_config". The singleton loads the list on the first isDirectJump call and
 * registers for changes then; afterwards onMultiDataChanged replaces the list. An item matches
 * when its business code equals a rule's businessCodes and either the rule has no share codes or
 * one of them equals the item's share code.
 */
package app.utoken2;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.alrivik.feature.utoken.cms.UTokenDirectData;

import app.util5.StringUtils2;
import collectionutil.CollectionUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectJumpConfigManager implements MultiDataConfigListener<UTokenDirectData> {

    private static class Holder {
        static DirectJumpConfigManager instance = new DirectJumpConfigManager();
    }

    public static DirectJumpConfigManager getInstance() {
        return Holder.instance;
    }

    private List<UTokenDirectData> directJumpList;

    private DirectJumpConfigManager() {
    }

    private final AtomicBoolean loaded = new AtomicBoolean(false);

    public boolean isDirectJump(UTokenRefluxResponse.RefluxResponseItem itemData) {
        synchronized (DirectJumpConfigManager.this) {
            // compareAndSet lets only the first call, across threads, fetch the config and add the
            // listener; the listener is added even when no data was found, so a later push can
            // still fill the list.
            if (loaded.compareAndSet(false, true)) {
                CMSData<UTokenDirectData> multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_utoken_direct_jump_config", UTokenDirectData.class);
                if (multiDataConfig != null && multiDataConfig.getBizDataList() != null && !multiDataConfig.getBizDataList().isEmpty()) {
                    directJumpList = multiDataConfig.getBizDataList();
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_utoken_direct_jump_config", false, DirectJumpConfigManager.this);
            }
        }
        // No rules, a null item or a blank business code all mean no direct jump.
        if (CollectionUtils.isEmpty(directJumpList) || itemData == null || StringUtils2.isBlank(itemData.businessCode)) {
            return false;
        }
        for (UTokenDirectData data : directJumpList) {
            if (data == null) {
                continue;
            }
            //业务码相等才有效
            if (StringUtils2.equalsNullSafe(data.businessCodes, itemData.businessCode)) {
                // A rule with no share codes matches on business code alone; for example
                // businessCodes "A" with empty shareCodes matches every item whose businessCode is
                // "A".
                if (CollectionUtils.isEmpty(data.shareCodes)) {
                    ULog.i("uToken", "命中U口令直接跳转 businessCodes = " + data.businessCodes);
                    return true;
                } else {
                    //shareCode可能会有多个
                    for (String shareCode : data.shareCodes) {
                        // Blank entries in the share code list are skipped, so they never match.
                        if (StringUtils2.isNotBlank(shareCode) && StringUtils2.equalsNullSafe(shareCode, itemData.shareCode)) {
                            ULog.i("uToken", "命中U口令直接跳转 shareCodes = " + shareCode);
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<UTokenDirectData> cmsMultiData, boolean b) {
        if (cmsMultiData != null) {
            // A null or empty update leaves the previous list in place instead of clearing it.
            if (cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
                directJumpList = cmsMultiData.getBizDataList();
            }
        }
    }
}
