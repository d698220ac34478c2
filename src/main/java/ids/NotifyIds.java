package ids;

/**
 * Event ids the share-export handlers post through event.EventCenter: EXPORT_FILE_RENAMED carries
 * the new file name once an asset rename succeeds. No receiver is in the tree yet. A value of its
 * own, next to MenuId's and clear of NotificationIds (0x0200xxxx) and ToolbarMenuIds (0x7000xxxx).
 */
public final class NotifyIds {
    public static final int EXPORT_FILE_RENAMED = 0x02100004;

    private NotifyIds() {
    }
}
