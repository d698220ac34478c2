// Stand-in for the maker's speech SDK (not taken from any registry): enums its callbacks use. NuiEvent lists only the
// events the app handles; the app maps them by ordinal onto its own enum, which must list the same names in the same
// order.
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {
        EVENT_VAD_TIMEOUT,
        EVENT_VAD_END,
        EVENT_WUW,
        EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR,
        EVENT_SENTENCE_START,
        EVENT_SENTENCE_END,
        EVENT_ONESHOT_TIMEOUT
    }

    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    public enum NuiVprEvent {
        VPR_EVENT_NONE
    }

    public enum VadMode {
        TYPE_P2T,
        TYPE_VAD,
        TYPE_KWS
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE,
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARNING,
        LOG_LEVEL_ERROR,
        LOG_LEVEL_NONE
    }
}
