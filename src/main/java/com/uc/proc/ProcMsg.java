/*
 * Immutable message that native code builds through create(), carrying a process id, a message id,
 * two integer arguments, a bids string and an extras map. describe() turns it into readable text,
 * naming the message id through msgIdDesc.
 */
package com.uc.proc;

import java.util.HashMap;
import java.util.Locale;

import org.chromium.base.annotations.CalledByNativeUnchecked;

public class ProcMsg {

    public final int procId;

    public final int msgId;

    public final int arg2;

    public final int arg3;

    public final String bids;

    /**
     * A raw HashMap, stored exactly as it was passed to create.
     */
    public final HashMap extras;

    private ProcMsg(int procId, int msgId, String bids, int arg2, int arg3, HashMap extras) {
        this.procId = procId;
        this.msgId = msgId;
        this.bids = bids;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.extras = extras;
    }

    @CalledByNativeUnchecked
    public static ProcMsg create(int intervalId, int procId, int msgId, String bids, String desc,
            int arg2, int arg3, HashMap<String, String> extras) {
        return new ProcMsg(procId, msgId, bids, arg2, arg3, extras);
    }

    @CalledByNativeUnchecked
    public static String msgIdDesc(int msgId) {
        // Ids 0 through 17 index ProcNotifyTypes.names. Any other id, such as -1 or 18, gives text
        // like "unknown(18)" instead of an out-of-bounds exception.
        if (msgId < 0 || msgId >= 18) {
            return "unknown(" + msgId + ")";
        } else {
            return ProcNotifyTypes.names[msgId];
        }
    }

    public final String describe() {
        // Formats with the default locale. For example, arg2 5 and arg3 0 give "msgId: <name>,
        // arg2: 5, arg3: 0".
        String base = String.format(Locale.getDefault(), "msgId: %s, arg2: %d, arg3: %d",
                msgIdDesc(msgId), arg2, arg3);
        // bids is appended only when the message id is 7 and bids is non-null.
        if (msgId == 7) {
            if (bids != null) {
                base = base + ", bids: " + bids;
            }
        }
        return base;
    }
}
