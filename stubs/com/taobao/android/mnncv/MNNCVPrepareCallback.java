// Stand-in for the maker's on-device vision SDK (not served by any registry): told when an executor finished
// preparing its module: the loaded model's id, or the error.
package com.taobao.android.mnncv;

import com.taobao.mrt.task.MRTRuntimeException;

public interface MNNCVPrepareCallback {
    void onPrepared(String result, MRTRuntimeException e);
}
