/*
 * Abstract sink that reports one ad statistic for a slot: a stat code with detail, CMS info, rid
 * and extra key-value pairs.
 */
package ads;

import sync.SyncItemBase;

import java.util.Map;

public abstract class AdStatReporter extends SyncItemBase {
	public abstract void report(String slotId, int statCode, String statDetail, String cmsInfo, String rid, Map<String, String> extra);
}
