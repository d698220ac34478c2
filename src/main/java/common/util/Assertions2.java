/*
 * Turns failure reports into an AssertionError, or when switched off into a warning logged through
 * LogFacade under the tag "Should". The enabled flag is a single static shared by all callers and
 * starts as true.
 */
package common.util;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class Assertions2 {
  private static boolean enabled = true;

  public static void failWithMessage(String message){
    reportFailure(message, null);
  }

  public static void failWithCause(String message, Throwable cause){
    reportFailure(message, cause);
  }

  public static void setEnabled(boolean enabled) {
    Assertions2.enabled = enabled;
  }

  /**
   * When a cause is given, the warning is logged first and then the error is thrown; without a
   * cause the error carries only the message.
   */
  private static void reportFailure(String message, Throwable cause){
    if(enabled){
      if (cause != null) {
        LogFacade.logWarning("Should", message + " " + cause.getMessage());
        throw new AssertionError(cause);
      } else {
        throw new AssertionError(message);
      }
    } else {
      LogFacade.logWarning("Should", message + " " + (cause != null ? cause.getMessage() : "-"));
    }
  }
}
