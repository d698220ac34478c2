/*
 * Plain holder of a listener, a method and a payload. Its public fields start null.
 */
package web.callback;

public class PendingCallback implements TypedMarker<LifecycleListener> {

   public LifecycleListener callback;

   public String method;

   public String payload;
}
