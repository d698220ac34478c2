/*
 * Delivers a failed member-info fetch as onResult(false); checkMemberStatus posts it to queue 2
 * only for a non-null callback.
 */
package cloudsync;

public final class MemberFailRunnable implements java.lang.Runnable {
    public final com.alrivik.feature.newcloudsync.cloudassets.MemberStatusCallback callback;

    public MemberFailRunnable(com.alrivik.feature.newcloudsync.cloudassets.MemberStatusCallback memberStatusCallback) {
        this.callback = memberStatusCallback;
    }

    @Override
    public final void run() {
        this.callback.onResult(false);
    }
}
