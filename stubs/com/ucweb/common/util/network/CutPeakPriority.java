// Stand-in for the maker's download peak-shaving priority (not served by any registry).
package com.ucweb.common.util.network;

public enum CutPeakPriority {
    NO_PEAK, PEAK_LOW, PEAK_MID, PEAK_HIGH
}
