/*
 * Hands out consecutive integer ids to thirteen static constants through a shared counter, with
 * each constant taking the next value at class initialization.
 */
package ui.resource.constants;

import message.MessageIds;

public class ResourceIdAllocator extends MessageIds {
    /**
     * This must stay declared above the slots. Static initializers run in textual order, and a
     * counter declared later would still read zero when the slots are assigned.
     */
    private static int nextId = 805306369;

    private static int allocateId() {
        return nextId++;
    }

    /**
     * idSlot0 gets the starting value, and each later slot gets one more, up to idSlot12 at
     * 805306381.
     */
    public static final int idSlot0 = allocateId();
    public static final int idSlot1 = allocateId();
    public static final int idSlot2 = allocateId();
    public static final int idSlot3 = allocateId();
    public static final int idSlot4 = allocateId();
    public static final int idSlot5 = allocateId();
    public static final int idSlot6 = allocateId();
    public static final int idSlot7 = allocateId();
    public static final int idSlot8 = allocateId();
    public static final int idSlot9 = allocateId();
    public static final int idSlot10 = allocateId();
    public static final int idSlot11 = allocateId();
    public static final int idSlot12 = allocateId();

}
