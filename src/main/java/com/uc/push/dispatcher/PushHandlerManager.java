/*
 * Maps message types to handler classes and builds handlers on demand. applyPolicies records, for
 * each type, an ordered list of class names without duplicates. getHandlers resolves those names:
 * it creates each handler by reflection on first use and caches it by class name, so every message
 * of a type reaches the same instances. The class also owns the single PushMessageDispatcher that
 * handlers use to queue messages.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.uc.pushbase.ShellLog;

import java.util.ArrayList;
import java.util.HashMap;

class PushHandlerManager {

  /**
   * Maps a class name to its created handler. An entry is added only when construction succeeds,
   * so a class that fails is tried again on every lookup.
   */
  private HashMap<String, PushMessageHandler> handlers = new HashMap<String, PushMessageHandler>();
  /**
   * Maps a message type to class names, in the order that policies added them.
   */
  private SparseArray<ArrayList<String>> handlerNames = new SparseArray<>();

  private final Context context;
  private final PushMessageDispatcher dispatcher;

  PushHandlerManager(Context context) {
    this.context = context;
    dispatcher = new PushMessageDispatcher(this);
  }

  public PushMessageDispatcher getDispatcher() {
    return dispatcher;
  }

  @Deprecated
  void applyPolicies(PushHandlerPolicyFactory factory) {
    if (factory == null) {
      return;
    }

    ArrayList<PushPolicy> policies = factory.createPolicies();
    if (policies == null) {
      return;
    }

    for (PushPolicy policy : policies) {
      if (policy == null) {
        continue;
      }
      if (TextUtils.isEmpty(policy.className)) {
        continue;
      }
      if (policy.messageTypes == null || policy.messageTypes.length == 0) {
        continue;
      }

      // Example: a policy for class X with types {1, 2} yields [X] under type 1 and under type 2.
      // Applying the same policy again leaves both lists unchanged.
      for (int msgType : policy.messageTypes) {
        ArrayList<String> existingPolicies = handlerNames.get(msgType);
        if (existingPolicies == null) {
          existingPolicies = new ArrayList<String>();
          handlerNames.put(msgType, existingPolicies);
        }

        if (!existingPolicies.contains(policy.className)) {
          existingPolicies.add(policy.className);
          Integer.toHexString(msgType);
        }
      }
    }
  }

  ArrayList<PushMessageHandler> getHandlers(int what) {
    ArrayList<PushMessageHandler> msgHandlers = new ArrayList<PushMessageHandler>();
    ArrayList<String> handlerNames = this.handlerNames.get(what);
    if (handlerNames == null) {
      return msgHandlers;
    }

    for (String name : handlerNames) {
      PushMessageHandler handler = handlers.get(name);
      if (handler == null) {
        try {
          // Handler classes need a public constructor taking exactly (Context,
          // PushHandlerManager). A class that lacks it, or is not a PushMessageHandler, is skipped
          // for this message.
          Object o = Class.forName(name).getConstructor(new Class[]{Context.class, PushHandlerManager.class})
              .newInstance(context, this);
          if (o instanceof PushMessageHandler) {
            handler = (PushMessageHandler) o;
          }
        } catch (Throwable e) {
          handler = null;
          String errMsg = "createHandlerByClassName error " + name + "\n" + Log.getStackTraceString(e);
          ShellLog.log("PushHandlerManager", errMsg);
        }
      }

      if (handler != null) {
        handlers.put(name, handler);

        msgHandlers.add(handler);
      }
    }

    return msgHandlers;
  }
}
