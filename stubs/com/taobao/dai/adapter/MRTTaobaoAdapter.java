// Stand-in for the maker's on-device AI adapter (not taken from any registry): the MNN runtime is not present, so
// starting it only logs.
package com.taobao.dai.adapter;

import android.content.Context;
import android.util.Log;

public class MRTTaobaoAdapter {
    public static void startMNNRuntime(Context context, Object mtop, Object configuration) {
        Log.w("MRTTaobaoAdapter", "MNN runtime not available");
    }
}
