/*
 * Supplies a reward config on demand as a Kotlin no-argument function: each invoke asks the CMS
 * service for a multi-entry config under a fixed key and yields its first entry.
 */
package app.lordera.reward;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.operations.download.LordeRaRewardConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class RewardConfigLoader implements Function0<LordeRaRewardConfig> {
    @Override // kotlin.jvm.functions.Function0
    public final LordeRaRewardConfig invoke() {
        Object obj;
        List<LordeRaRewardConfig> bizDataList;
        CMSData<LordeRaRewardConfig> multiDataConfig = CMSService.getInstance().getMultiDataConfig("web_high_download_reward_config", LordeRaRewardConfig.class);
        // A null result or a null list gives null, and so does an empty list, since firstOrNull
        // returns null instead of throwing.
        if (multiDataConfig == null || (bizDataList = multiDataConfig.getBizDataList()) == null) {
            obj = null;
        } else {
            obj = CollectionsKt.firstOrNull(bizDataList);
        }
        return (LordeRaRewardConfig) obj;
    }
}
