/*
 * Plain holder for one exposure: a weakly held View, its node, extra JSON args, an action node and
 * a start time.
 */
package velsaro.store;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.node.ExposeNode;

import java.lang.ref.WeakReference;

public class ExposeRecord {
    public WeakReference<View> viewRef;  //曝光的View
    public ExposeNode node;  //曝光的Node
    public JSONObject args;   //曝光的附加信息
    public UserActionNode actionNode;
    public long startTime;
}
