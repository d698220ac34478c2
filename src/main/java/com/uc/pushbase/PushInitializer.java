package com.uc.pushbase;

import android.app.Application;
import android.content.Context;

public abstract  class PushInitializer {

  protected String appId;

  protected String appSecret;

  protected String channel;

  /**
   * The appId argument is not stored here; call setAppId to actually set the field.
   */
  public PushInitializer(String appId) {
  }

  /**
   * Set appId
   *
   * @param appId appId
   * @return this instance for chaining
   */
  public PushInitializer setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  /**
   * Set appSecret
   *
   * @param appSecret appSecret
   * @return this instance for chaining
   */
  public PushInitializer setAppSecret(String appSecret) {
    this.appSecret = appSecret;
    return this;
  }

  /**
   * Set channel
   *
   * @param channel channel
   * @return this instance for chaining
   */
  public PushInitializer setChannel(String channel) {
    this.channel = channel;
    return this;
  }


  /**
   * Implementations receive the debug flag so they can choose debug-only behaviour at startup.
   */
  public abstract void start(Application application, boolean isDebug);

  public abstract void enablePush(Context context, boolean enable);

  /**
   * Called on every successful push registration (PushService.bindAgoo), with the debug flag;
   * does nothing unless an implementation needs it.
   */
  public void onRegistered(Application application, boolean isDebug) {
  }
}
