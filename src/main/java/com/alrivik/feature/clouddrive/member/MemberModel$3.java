/*
 * Runnable posted for the expiry time of a limited-time SVIP. It re-requests member info as a
 * non-user request with no callback.
 */
package com.alrivik.feature.clouddrive.member;

class MemberModel$3 implements Runnable {
    final MemberModel model;

    MemberModel$3(MemberModel memberModel) {
        this.model = memberModel;
    }

    @Override
    public void run() {
        this.model.requestMemberInfo(false, null);
    }
}
