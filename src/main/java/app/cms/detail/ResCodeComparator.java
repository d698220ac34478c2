/*
 * Orders CMSDataItemDetail objects by comparing their resCode values. Because it implements the
 * raw Comparator, both arguments are cast, and a non-CMSDataItemDetail element throws
 * ClassCastException.
 */
package app.cms.detail;

import com.uc.sdk.cms.model.bean.CMSDataItemDetail;
import com.alrivik.cms.test.CMSDataDetailActivity;

import java.util.Comparator;

public final class ResCodeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        CMSDataItemDetail oj1 = (CMSDataItemDetail) obj;
        CMSDataItemDetail oj2 = (CMSDataItemDetail) obj2;
        int i = CMSDataDetailActivity.sState;
        return oj1.resCode.compareTo(oj2.resCode);
    }
}
