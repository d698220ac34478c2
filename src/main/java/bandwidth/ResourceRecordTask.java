/*
 * Saves the current time as the visit time of a named bundle. It picks one of three stores by
 * resource type: BrideFen for UCACHE, BundleVisitDao for QIGSAW and ParsBrideFen for PARS.
 */
package bandwidth;

import android.text.TextUtils;

import app.visit2.BundleVisitDao;
import app.visit2.BundleVisitRecord;
import parsvisit.ParsBrideFen;
import parsvisit.ParsVisitRecord;
import app.bridefen.BrideFen;
import app.bridefen.VisitRecord;
import com.alrivik.feature.bandwidth.ResourceType;

/**
 * 按资源类型保存 bundle 的访问时间
 */
public final class ResourceRecordTask implements Runnable {

    public final String url;

    public final ResourceType resourceType;

    public ResourceRecordTask(String url, ResourceType resourceType) {
        this.url = url;
        this.resourceType = resourceType;
    }

    @Override
    public final void run() {
        // The url field is used as the bundle name as it stands, with no parsing.
        String bundleName = url;
        // A null or empty name leaves every store unchanged.
        if (TextUtils.isEmpty(bundleName)) {
            return;
        }
        // A null resource type, or any type other than these three, matches no branch, so nothing
        // is saved.
        if (resourceType == ResourceType.UCACHE) {
            VisitRecord record = new VisitRecord();
            record.setBundleName(bundleName);
            // The timestamp is read when the task runs, not when it is built, so a queued task
            // records a later time.
            record.setVisitTime(System.currentTimeMillis());
            BrideFen.getInstance().saveRecord(record);
        } else if (resourceType == ResourceType.QIGSAW) {
            BundleVisitRecord record = new BundleVisitRecord();
            record.setBundleName(bundleName);
            record.setVisitTime(System.currentTimeMillis());
            BundleVisitDao.getInstance().saveVisit(record);
        } else if (resourceType == ResourceType.PARS) {
            ParsVisitRecord record = new ParsVisitRecord();
            record.setBundleName(bundleName);
            record.setVisitTime(System.currentTimeMillis());
            ParsBrideFen.getInstance().saveRecord(record);
        }
    }
}
