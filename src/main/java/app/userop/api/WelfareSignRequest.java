/*
 * Performs the welfare sign-in call and reports each stage to an optional CheckInTracer: the chid
 * when a body is built, a failure once retries run out, and success or failure from parsing. A
 * non-null parsed result is also saved by a background WelfareSaveTask and broadcast to Flutter
 * views as a global event.
 */
package app.userop.api;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.userop.CheckInTracer;
import com.alrivik.feature.study.userop.data.SKWelFareInfo;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.ucweb.common.util.thread.ThreadManager;

import app.member.stat.WelfareSaveTask;

/**
 * 福利领取
 */
public class WelfareSignRequest extends BaseSignRequest<SKWelFareInfo> {
    /**
     * Call setListener before fetch, or the first attempt's chid is not reported.
     */
    protected CheckInTracer listener;

    @Override
    protected String getPath() {
        return "/api/sd6hJds8SIgn/pDChohbxo82nCoIn";
    }

    @Override
    public void failTrace(String msg) {
        super.failTrace(msg);
        if (listener != null) {
            try {
                listener.reportCheckInRequest(false, null, msg);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void startTrace(String chId) {
        super.startTrace(chId);
        if (listener != null) {
            listener.reportCheckInId(chId);
        }
    }

    @Override
    protected SKWelFareInfo parse(byte[] bytes) {
        SKWelFareInfo welFareInfo = null;
        try {
            String data = new String(bytes);
            welFareInfo = JSON.parseObject(data, SKWelFareInfo.class);
            // If the listener's success report throws, the catch below reports a failure and the
            // result becomes null.
            if (listener != null) {
                listener.reportCheckInRequest(true, welFareInfo, "");
            }
            if (welFareInfo != null) {
                ThreadManager.execute(new WelfareSaveTask(data));
                FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_WelfareSignSuccess", data);
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.reportCheckInRequest(false, null, e.toString());
            }
            e.toString();
            welFareInfo = null;
        }
        return welFareInfo;
    }

    public void setListener(CheckInTracer listener) {
        this.listener = listener;
    }
}
