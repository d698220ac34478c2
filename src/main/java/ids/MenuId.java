package ids;

/**
 * Event ids SelsaRaMethodHandler posts through event.EventCenter for the Flutter asset-manager
 * calls (the deleted picture's fid, or the tag change params). No receiver is in the tree yet.
 * Values of their own, clear of NotificationIds (0x0200xxxx) and ToolbarMenuIds (0x7000xxxx).
 */
public final class MenuId {
    public static final int MANAGER_DELETE_ALL_PICTURE = 0x02100001;
    public static final int MANAGER_DELETE_SORT_PICTURE = 0x02100002;
    public static final int DISPATCH_TAGS_CHANGE = 0x02100003;

    private MenuId() {
    }
}
