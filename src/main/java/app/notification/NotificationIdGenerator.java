package app.notification;

/**
 * Generate id for the newly created notification.
 */
public class NotificationIdGenerator {

  /**
   * Ids start at 20001 and grow per call; the increment is not synchronized, so concurrent callers
   * may get the same id.
   */
  private static int nextIdValue = 20001;

  public static int nextId() {
    return nextIdValue++;
  }
}
