/*
 * Hands out seventeen consecutive IDs from 0x70000001 through a static counter, so menuId00 is
 * 0x70000001 and menuId16 is 0x70000011. Values follow declaration order, so inserting or
 * reordering fields renumbers every later ID.
 */
package account.ids;

import event.NotificationIds;

/**
 * 通知 ID 定义，继承自 NotificationIds，从 0x70000001 起依次分配。
 */
public class ToolbarMenuIds extends NotificationIds {

    // ========== ID 生成器 ==========
    private static int idCounter = 0x70000001;

    public static final int menuId00 = nextId();
    public static final int menuId01 = nextId();
    public static final int menuId02 = nextId();
    public static final int menuId03 = nextId();
    public static final int menuId04 = nextId();
    public static final int menuId05 = nextId();
    public static final int menuId06 = nextId();
    public static final int menuId07 = nextId();
    public static final int menuId08 = nextId();
    public static final int menuId09 = nextId();
    public static final int menuId10 = nextId();
    public static final int menuId11 = nextId();
    public static final int menuId12 = nextId();
    public static final int menuId13 = nextId();
    public static final int menuId14 = nextId();
    public static final int menuId15 = nextId();
    public static final int menuId16 = nextId();

    /**
     * Post-increment: returns the current value, then advances the counter for the next field.
     */
    private static int nextId() {
        return idCounter++;
    }
}
