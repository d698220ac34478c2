package com.alrivik.feature.newcloudsync.cloudassets;

/**
 * Answer of a membership check: true when the member info was fetched.
 */
public interface MemberStatusCallback {
    void onResult(boolean success);
}
