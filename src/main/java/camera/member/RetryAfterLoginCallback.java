/*
 * Keeps the arguments of a member-info request and issues the request again on owner when the
 * value callback fires.
 */
package camera.member;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.member.ScanMemberInfoRequest;

public final class RetryAfterLoginCallback implements ValueCallback {
    public final ScanMemberInfoRequest owner;
    public final boolean silent;
    public final boolean forceRefresh;
    public final MemberInfoCallback callback;
    public final boolean reload;

    public RetryAfterLoginCallback(ScanMemberInfoRequest owner, boolean silent, boolean forceRefresh, MemberInfoCallback callback, boolean reload) {
        this.owner = owner;
        this.silent = silent;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
        this.reload = reload;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a String, or the cast throws before any request is made; its content
        // is not used.
        String value = (String) obj;
        // The fourth argument is fixed to false instead of coming from a field.
        this.owner.requestMemberInfo(this.silent, this.forceRefresh, this.callback, false, this.reload);
    }
}
