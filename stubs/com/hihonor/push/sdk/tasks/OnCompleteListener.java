// Stand-in for a vendor's push SDK (Honor, not served by any registry).
package com.hihonor.push.sdk.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
