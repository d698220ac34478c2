/*
 * Bridges a Flutter method channel to an EfsReporter. The plugin registers on engine attach,
 * builds the reporter once from the "init" call's arguments, then turns each "wpkReport" map or
 * "wpkReportBatch" list of maps into trace logs sent through that reporter. The engine binding is
 * kept only until the first init, because only its application context is needed. Report calls
 * made before init are answered with an error.
 */
package efs.tracing;

import android.util.Log;

import androidx.annotation.NonNull;

import com.efs.sdk.base.EfsReporter;
import com.efs.sdk.base.protocol.record.AbsRecordLog;
import com.efs.sdk.base.protocol.record.TraceLog;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** TracingPlugin */
public class TracingPlugin implements FlutterPlugin, MethodCallHandler {
  private MethodChannel channel;
  private EfsReporter reporter;
  private FlutterPluginBinding binding = null;

  private void handleInit(@NonNull MethodCall call, @NonNull Result result) {
    String appId = call.argument("appId");
    String appSecret = call.argument("appSecret");
    String uid = call.argument("uid");

    // Missing or non-Boolean flags count as false, since only Boolean.TRUE passes the equals test.
    boolean inter = Boolean.TRUE.equals(call.argument("intl"));
    boolean debug = Boolean.TRUE.equals(call.argument("debug"));

    // After the first init or after detach, binding is null, so the existing reporter stays and
    // the call still replies success.
    if (this.binding != null) {
      reporter = new EfsReporter.Builder(this.binding.getApplicationContext(), appId, appSecret)
              .uid(uid)
              .debug(debug)
              .intl(inter)
              .build();

      this.binding = null;
    }

    result.success(null);
  }

  private void handleReport(@NonNull MethodCall call, MethodChannel.Result result) {
    if (reporter == null) {
        result.error("Exception", "Please init reporter first", null);
        return;
    }

    if (call.argument("data") == null) {
        result.error("Exception", "Data argument is null, please check it", null);
        return;
    }

    List<Map<String, Object>> dataList;
    // A single report arrives as one map and is wrapped in a one-element list so both methods
    // share the send loop. A wrongly typed argument throws ClassCastException here, which
    // onMethodCall turns into a "MethodCallError" reply.
    if ("wpkReport".equals(call.method)) {
        Map<String, Object> data = (Map<String, Object>) call.argument("data");
        dataList = Collections.singletonList(data);
    } else {
        dataList = (List<Map<String, Object>>) call.argument("data");
    }

    boolean immediate = Boolean.TRUE.equals(call.argument("uploadRightNow"));
    for (Map<String, Object> data : dataList) {
      // Each map becomes its own trace log, and uploadRightNow applies to every entry of a batch.
      AbsRecordLog log = new TraceLog("flutrace");
      log.putMap(data);
      reporter.send(log, immediate);
    }
    result.success(null);
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "tracing.efs.com/dart");
    this.channel.setMethodCallHandler(this);
    this.binding = flutterPluginBinding;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    this.binding = null;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    try {
        if(call.method.equals("init")) {
            handleInit(call, result);
        } else if (call.method.equals("wpkReport") || call.method.equals("wpkReportBatch")) {
            handleReport(call, result);
        } else {
            result.notImplemented();
        }
    } catch (Throwable e) {
        Log.e("WPK.Tracing", "call.method '" + call.method + "' error!", e);
        result.error("MethodCallError", "call.method '" + call.method + "' error!", e);
    }
  }
}
