/*
 * Hands out integer IDs one after another from 0x70000001 through a static counter. Some values go
 * to public constants and the static blocks throw others away. Java runs static field initializers
 * and static blocks in textual order, so each value depends on its position. Inserting, removing
 * or moving any field or block shifts every ID after it.
 */
package account.ids;

import message.MessageIds;

/**
 * 消息 ID 定义，从 0x70000001 起依次分配。
 */
public class ToolbarItemIds extends MessageIds {
    // ========== ID 生成器 ==========
    private static int idCounter = 0x70000001;

    /**
     * Gets 0x70000001. The block below then throws away 0x70000002, so itemId01 gets 0x70000003.
     */
    public static final int itemId00 = nextId();

    // 跳过的 ID 不对外使用
    static {
        nextId();
    }

    public static final int itemId01 = nextId();
    public static final int itemId02 = nextId();
    public static final int itemId03 = nextId();
    public static final int itemId04 = nextId();
    public static final int itemId05 = nextId();
    public static final int itemId06 = nextId();
    public static final int itemId07 = nextId();
    public static final int itemId08 = nextId();
    public static final int itemId09 = nextId();
    public static final int itemId10 = nextId();
    public static final int itemId11 = nextId();
    public static final int itemId12 = nextId();

    static {
        // Throws away 0x7000000F, the value after itemId12 (0x7000000E), so itemId13 starts at
        // 0x70000010 and itemId18 ends at 0x70000015.
        nextId();
    }

    public static final int itemId13 = nextId();
    public static final int itemId14 = nextId();
    public static final int itemId15 = nextId();
    public static final int itemId16 = nextId();
    public static final int itemId17 = nextId();
    public static final int itemId18 = nextId();

    static {
        nextId();
    }

    public static final int itemId19 = nextId();

    static {
        nextId();
    }

    public static final int itemId20 = nextId();
    public static final int itemId21 = nextId();

    static {
        nextId();
    }

    public static final int itemId22 = nextId();

    static {
        nextId();
    }

    public static final int itemId23 = nextId();
    public static final int itemId24 = nextId();
    public static final int itemId25 = nextId();
    public static final int itemId26 = nextId();
    public static final int itemId27 = nextId();
    public static final int itemId28 = nextId();
    public static final int itemId29 = nextId();
    public static final int itemId30 = nextId();
    public static final int itemId31 = nextId();
    public static final int itemId32 = nextId();

    static {
        nextId();
    }

    /**
     * Returns the current counter, then advances it by one. It is called only while the class is
     * being initialized.
     */
    private static int nextId() {
        return idCounter++;
    }
}
