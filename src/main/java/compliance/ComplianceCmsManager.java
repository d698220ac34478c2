package compliance;

import com.alrivik.feature.clouddrive.sniffer.cms.SniffDialogComplianceCmsData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.List;

import app.cms6.CmsQueryBuilder;

/**
 * CMS texts of the compliance variant of the cloud-save / sniff dialogs (title and subtitle for a
 * video result and for other results). getData is null until the CMS has delivered the config;
 * callers then fall back to their built-in strings.
 */
public final class ComplianceCmsManager {

    private static final ComplianceCmsManager INSTANCE = new ComplianceCmsManager();

    private final CmsQueryBuilder<SniffDialogComplianceCmsData> query =
            new CmsQueryBuilder<>("cms_sniff_dialog_compliance_text", SniffDialogComplianceCmsData.class);

    private ComplianceCmsManager() {
    }

    public static ComplianceCmsManager getInstance() {
        return INSTANCE;
    }

    /** The first configured item, or null. */
    public SniffDialogComplianceCmsData getData() {
        CMSMultiData<SniffDialogComplianceCmsData> data = query.getCmsData();
        List<SniffDialogComplianceCmsData> list = data != null ? data.getBizDataList() : null;
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
