// Stand-in for Play Core's task success listener (com.google.android.play.core; the split-install APIs the code uses
// are not in any artifact the build takes).
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
