/*
 * Receives the address result from PcdnManagerWrapper and turns it into a PcdnManager2 result for
 * the stored callback. It reports one get_pcdn_url statistic for each address it receives. All
 * context (source URL, reported URL, module, BizType, start time and pending flag) is fixed at
 * construction.
 */
package app.rennodor;

import android.text.TextUtils;

import com.alrivik.base.pcdn.BizType;
import com.alrivik.base.pcdn.PcdnManager2;
import com.alrivik.base.pcdn.PcdnManagerWrapper;

public final class PcdnStartCallbackImpl implements PcdnManagerWrapper.AddressCallback {
    public final String moduleName;
    public final String url;
    public final boolean fromPending;
    public final String sourceUrl;
    public final BizType bizType;
    public final long startTimeMillis;
    public final PcdnManager2.ResultCallback callback;
    public PcdnStartCallbackImpl(String originalUrl, BizType bizType, String moduleName, String url, long startTimeMillis, boolean fromPending, PcdnManager2.ResultCallback callback) {
        this.sourceUrl = originalUrl;
        this.bizType = bizType;
        this.moduleName = moduleName;
        this.url = url;
        this.startTimeMillis = startTimeMillis;
        this.fromPending = fromPending;
        this.callback = callback;
    }

    @Override
    public final void onAddress(String addr) {
        String moduleName = this.moduleName;
        String url = this.url;
        boolean fromPending = this.fromPending;
        // An empty address, or one equal to the source URL, counts as failure. It is reported with
        // code -1 and answered with code -1 and a null address. bizType must be non-null because
        // toString is called on it.
        if (TextUtils.isEmpty(addr) || TextUtils.equals(this.sourceUrl, addr)) {
            PcdnStat.reportGetPcdnUrlResult(this.bizType.toString(), moduleName, url, false, -1, System.currentTimeMillis() - this.startTimeMillis, fromPending);
            this.callback.onResult(new PcdnManager2.PcdnResult(-1, (String) null));
            return;
        }
        // Any other address succeeds with code 0. Elapsed time is measured from startTimeMillis;
        // for example, a start at 1000 and a current time of 1250 reports 250.
        PcdnStat.reportGetPcdnUrlResult(this.bizType.toString(), moduleName, url, true, 0, System.currentTimeMillis() - this.startTimeMillis, fromPending);
        this.callback.onResult(new PcdnManager2.PcdnResult(0, addr));
    }
}
