/*
 * Names the process-lifecycle events by number and marks which events end an attempt. names stores
 * pairs of a one-character tag and an event name, so event n's tag is at index 2n and its name at
 * 2n+1. getEventName reads the name, and isTerminalEvent tests a fixed set of event numbers.
 */
package com.uc.proc;

public abstract class ProcEvent {
    /**
     * Some pairs have an empty name, such as event 37 (tag "l"), and these print as an empty
     * string.
     */
    public static final String[] names = {"A", "START", "B", "WARM_UP", "C", "ATTACHED_TO_AWCONTENTS", "D", "BIND", "E", "BINDING", "F", "BIND_TIMEOUT", "G", "BIND_FAILED", "H", "CONNECTED_A", "I", "CONNECTED_B", "J", "CONNECTED_C", "K", "GEPSI_FAILED", "L", "PRE_SETUP", "M", "PRE_SETUP_FA", "N", "PRE_SETUP_FB", "O", "SET_CRASH_FD", "P", "SET_CRASH_FD_F", "Q", "BIND_TO_CALLER", "R", "CONNECT_COMPLETE", "S", "BIND_TO_CALLER_FA", "T", "BIND_TO_CALLER_FB", "U", "UNBIND", "V", "DIS_CONNECTED_A", "W", "DIS_CONNECTED_B", "X", "SETUP_CONNECTION", "Y", "SETUP_CONNECTION_PENDING", "Z", "SETUP_CONNECTION_COMPLETE_A", "a", "SETUP_CONNECTION_FA", "b", "SETUP_CONNECTION_FB", "c", "GIVE_UP", "d", "RETRY", "e", "FALLBACK", "f", "DETACHED_FROM_AWCONTENTS", "g", "STOP", "h", "KILL", "i", "PROCESS_READY", "j", "PROCESS_GONE", "k", "NORMAL_TERMINATION", "l", "", "m", "CRASH", "n", "PROC_LAUNCHED", "o", "PRE_SETUP_F", "p", "BIND_TO_CALLER_F", "q", "CHANNEL_CONNECT_TIMEOUT", "r", "LAUNCHER_TIMEOUT", "s", "MONITOR_LAUNCHER_TIMEOUT", "t", "HANDLE_EXCEPTION", "u", "SHOULD_FALLBACK_TO_SINGLE_PROCESS_CUZ_SHORT_LIFE", "v", "FALLBACK_TO_SINGLE_PROCESS_CUZ_SHORT_LIFE", "w", "SETUP_CONNECTION_COMPLETE_B", "x", "SETUP_CONNECTION_COMPLETE_C", "y", "", "z", "SHOULD_FALLBACK_TO_SINGLE_PROCESS_CUZ_APP_SET", "1", "FALLBACK_TO_SINGLE_PROCESS_CUZ_APP_SET", "2", "BEFORE_SUICIDE_CUZ_SHORT_LIFE", "3", "ATTACHED_TO_PROC_HOST", "4", "DETACHED_FROM_PROC_HOST", "0", "END"};

    public static String getEventName(int event) {
        if (event < 0 || event >= 114) {
            return "UnknownEvent[" + event + "]";
        }
        // Event 5 reads index 11, "BIND_TIMEOUT", and event 0 reads index 1, "START".
        return names[(event * 2) + 1];
    }

    /**
     * True for the failure and timeout events: BIND_TIMEOUT (5), BIND_FAILED (6), GEPSI_FAILED
     * (10), the _FA and _FB variants of PRE_SETUP, BIND_TO_CALLER and SETUP_CONNECTION,
     * PRE_SETUP_F (40), BIND_TO_CALLER_F (41), CHANNEL_CONNECT_TIMEOUT (42) and LAUNCHER_TIMEOUT
     * (43).
     */
    public static boolean isTerminalEvent(int event) {
        switch (event) {
            case 5:
            case 6:
            case 10:
            case 12:
            case 13:
            case 18:
            case 19:
            case 26:
            case 27:
            case 40:
            case 41:
            case 42:
            case 43:
                return true;
            default:
                return false;
        }
    }
}
