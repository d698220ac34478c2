/*
 * Keeps a single public static ResultCallback that any code may read or replace.
 */
package app.callback9;

public class CallbackHolder {
  public static ResultCallback listener;
}
