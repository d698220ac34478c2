/*
 * Holds one shared HostingServiceBridge, created when this class is initialized.
 */
package com.uc.sdk_glue.extension;

public abstract class NetworkHostingHolder {
  public static final HostingServiceBridge bridge = new HostingServiceBridge();
}
