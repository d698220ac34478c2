/*
 * Turns pass-through push messages into PushMsg objects. It reads the payload and metadata from
 * the Message's Bundle, parses the JSON, and fills in the fields that do not come from the
 * payload. It hands the result to MessageDispatcher and then to PushBusDispatcher, the dispatcher
 * that BusPushTransformService subscribers register with.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.push.dispatch.PushBusDispatcher;

import message.MessageDispatcher;

import com.uc.pushbase.ShellLog;
import com.uc.push.data.PushMsg;

import json.mapper.JsonMapper;

public class SDKMessageHandler extends PushMessageHandler {


  public SDKMessageHandler(Context context, PushHandlerManager manager) {
    super(context, manager);
  }


  private void handlePassThroughMessage(Bundle bundle) {
    if (bundle == null) {
      return;
    }

    String result = bundle.getString("buildin_key_payload");
    String channel = bundle.getString("buildin_key_channel_source");

    String agooTaskId = bundle.getString("buildin_key_agoo_task_id");
    String agooMessageId = bundle.getString("buildin_key_agoo_message_id");

    ShellLog.log("SDKMessageHandler", "透传消息通道:" + channel);
    ShellLog.log("SDKMessageHandler", "透传消息内容:" + result);

    // An empty or missing payload is only logged. Any exception from parsing or from either
    // dispatcher is logged, and the message is dropped.
    if (!TextUtils.isEmpty(result)) {
      try {
        PushMsg msg = JsonMapper.fromJson(result, PushMsg.class);
        msg.channel = channel;
        msg.originContent = result;

        //SDK元数据
        msg.agooTaskId = agooTaskId;
        msg.agooMessageId = agooMessageId;

        MessageDispatcher.getInstance().processMessage(msg);

        PushBusDispatcher.getInstance().dispatch(msg);
      } catch (Exception e) {
        ShellLog.log("SDKMessageHandler", Log.getStackTraceString(e));
      }
    }
  }


  @Override
  public void handleMessage(Message msg) {
    if (msg == null) {
      return;
    }

    int what = msg.what;

    Bundle bundle = msg.getData();
    switch (what) {
      //透传
     case 15728640: {
      // This is the only type handled here; other types routed to this handler are ignored.
      handlePassThroughMessage(bundle);
      break;
    }
    }
  }
}
