/*
 * Pairs one handler class name with the message types routed to it.
 */
package com.uc.push.dispatcher;

class PushPolicy {
  public String className;
  public int[] messageTypes;
}
